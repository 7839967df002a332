package dyna.framework.license.tools;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Cell renderer for every column of the license and ticket tables, in its plainest form: each
 * value is shown as its text, as DefaultTableCellRenderer shows it.
 */
public class LSTableCellRenderer extends DefaultTableCellRenderer {
}
