package dyna.uic;

import com.jgoodies.plaf.plastic.PlasticTheme;

/**
 * Theme that LSTgui hands to its look and feel, in its plainest form: the colours and fonts of
 * PlasticTheme as they are.
 */
public class DynaTheme extends PlasticTheme {
}
