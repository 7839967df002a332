/*
 * Starts the license server of stubs/ on a fresh data file before each test, opens the tool's
 * window against it and drives its controls as a user would. Plain clicks run on the Swing event
 * thread and are awaited. A button that opens a modal box is pressed later, and the box is found
 * by polling. Each test stops the server, so the next one can listen on the same port.
 */
package dyna.framework.license.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

/**
 * Drives the window as main builds it, against the license server stand-in of stubs/, started
 * afresh for each test on data written here.
 */
public class LSTguiTest {
	/** A message box that no test waits for would block the test forever. */
	@Rule
	public Timeout timeout = Timeout.seconds(30);
	private Process server;
	private LSTgui gui;
	private JComboBox servers;
	private JTable licenses;
	private JTable tickets;

	@Before
	public void setUp() throws Exception {
		// Two licences and three tickets: two of the tickets are on the first licence and one is
		// on the second.
		File data = File.createTempFile("licenses", ".txt");
		data.deleteOnExit();
		Files.write(data.toPath(), Arrays.asList(
				"L 1000 1000 3.0 Y Y 10",
				"L 2000 1004 2.1 N N 3",
				"T kim 1000 1000 3.0 ws-kim 2026-12-01T09:12:44 1",
				"T lee 1000 1000 3.0 ws-lee 2026-12-01T10:03:17 1",
				"T park 2000 1004 2.1 ws-park 2026-12-02T08:47:02 2"));
		// Runs the single-file server with the same JVM as the tests, from the working directory,
		// and its output goes to the test's output.
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"stubs/LicenseServer.java", data.getPath()).inheritIO().start();
		// Polls the server's port every 100 ms until it accepts; after 300 failed tries, about 30
		// seconds, the last connection error is rethrown.
		for (int tries = 0;; tries++) {
			try (Socket probe = new Socket(InetAddress.getLoopbackAddress(), 3664)) {
				break;
			} catch (IOException e) {
				if (tries == 300)
					throw e;
				Thread.sleep(100);
			}
		}
		gui = new LSTgui(new LSControl());
		gui.setVisible(true);
		// The tables are told apart by their first column header, and any table not headed Product
		// is taken as the ticket table.
		servers = find(gui, JComboBox.class).get(0);
		for (JTable table : find(gui, JTable.class)) {
			if (table.getColumnName(0).equals("Product"))
				licenses = table;
			else
				tickets = table;
		}
	}

	@After
	public void tearDown() throws Exception {
		gui.dispose();
		server.destroy();
		// Waiting for the process to end keeps the next setUp from racing the old server for port
		// 3664.
		server.waitFor();
	}

	@Test
	public void startListsTheServersOfLicenseServerListThenThePlaceholder() throws Exception {
		// Each line of LicenseServer.list in the working directory, in order, followed by the
		// placeholder.
		List<Object> expected = new ArrayList<Object>(Files.readAllLines(Path.of("LicenseServer.list")));
		expected.add("=== Select License Server ===");
		List<Object> items = new ArrayList<Object>();
		for (int index = 0; index < servers.getItemCount(); index++)
			items.add(servers.getItemAt(index));
		assertEquals(expected, items);
	}

	@Test
	public void refreshShowsTheLicencesAndTicketsOfTheServer() throws Exception {
		click("Refresh");
		// The server counts a ticket against a licence when product, module and version match. The
		// first licence has 10 seats and two tickets, giving 8 free and 2 used; the second has 3
		// seats and one ticket, giving 2 and 1.
		assertEquals(2, licenses.getRowCount());
		assertEquals(Arrays.asList(LSName.getProductName("1000") + " (1000)", LSName.getModuleName("1000", "1000") + " (1000)",
				"3.0", "Y", "Y", "8", "2"), row(licenses, 0));
		assertEquals(Arrays.asList(LSName.getProductName("2000") + " (2000)", LSName.getModuleName("2000", "1004") + " (1004)",
				"2.1", "N", "N", "2", "1"), row(licenses, 1));
		assertEquals(3, tickets.getRowCount());
		assertEquals(Arrays.asList("park", LSName.getProductName("2000") + " (2000)", LSName.getModuleName("2000", "1004") + " (1004)",
				"2.1", "ws-park", "2026-12-02T08:47:02", "2"), row(tickets, 2));
	}

	@Test
	public void releaseFreesTheChosenTicket() throws Exception {
		click("Refresh");
		// Selects the second of three ticket rows; releasing it leaves the first and third rows
		// and drops the first licence's used count from 2 to 1.
		tickets.setRowSelectionInterval(1, 1);
		click("Release");
		assertEquals(2, tickets.getRowCount());
		assertEquals("kim", tickets.getValueAt(0, 0));
		assertEquals("park", tickets.getValueAt(1, 0));
		assertEquals("1", licenses.getValueAt(0, 6));
	}

	@Test
	public void releaseAfterARefreshThatDroppedTheChosenRowReleasesNothing() throws Exception {
		click("Refresh");
		// The ticket of the second row is released outside the window and the tables are refreshed
		// to two rows, so the selected third row no longer exists; Release must then free neither
		// remaining ticket.
		tickets.setRowSelectionInterval(2, 2);
		assertTrue(new LSControl().releaseLicenseTicket("lee", "1000", "1000", "3.0", "ws-lee", 0));
		click("Refresh");
		click("Release");
		assertEquals(Arrays.asList("kim", "park"), Arrays.asList(tickets.getValueAt(0, 0), tickets.getValueAt(1, 0)));
	}

	@Test
	public void refreshOnThePlaceholderWarnsAndKeepsTheTables() throws Exception {
		click("Refresh");
		servers.setSelectedIndex(servers.getItemCount() - 1);
		assertEquals(Arrays.asList("Warning", "Select License Server, Please"), messageBox(button("Refresh")));
		assertEquals(2, licenses.getRowCount());
		assertEquals(3, tickets.getRowCount());
	}

	@Test
	public void refreshWithTheServerDownShowsAnErrorAndEmptiesTheTables() throws Exception {
		click("Refresh");
		server.destroy();
		server.waitFor();
		assertEquals(Arrays.asList("Error", "License Server is unavaliable"), messageBox(button("Refresh")));
		// Waits until the click handler that opened the box has finished, so the tables show what
		// it did after the box closed.
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals(0, licenses.getRowCount());
		assertEquals(0, tickets.getRowCount());
	}

	@Test
	public void aboutShowsTheInformationBox() throws Exception {
		assertEquals("Information", messageBox(gui.getJMenuBar().getMenu(0).getItem(0)).get(0));
	}

	@Test
	public void releaseOfATicketTheServerDoesNotHoldFails() {
		// The host belongs to another ticket, so no held ticket matches all five of user, product,
		// module, version and host.
		assertFalse(new LSControl().releaseLicenseTicket("kim", "1000", "1000", "3.0", "ws-lee", 0));
	}

	private JButton button(String text) {
		for (JButton button : find(gui, JButton.class))
			if (text.equals(button.getText()))
				return button;
		throw new AssertionError("no button " + text);
	}

	private void click(String text) throws Exception {
		SwingUtilities.invokeAndWait(button(text)::doClick);
	}

	/** Presses the button, waits for the modal box it opens, closes it and gives its title and message. */
	private List<Object> messageBox(AbstractButton pressed) throws Exception {
		// The click is queued, not awaited, because the modal box it opens holds its handler until
		// the box is disposed.
		SwingUtilities.invokeLater(pressed::doClick);
		// Up to 100 polls 100 ms apart, about 10 seconds, and the first showing dialog is taken as
		// the box.
		for (int tries = 0; tries < 100; tries++) {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing()) {
					JDialog box = (JDialog)window;
					List<Object> shown = Arrays.asList(box.getTitle(), find(box, JOptionPane.class).get(0).getMessage());
					SwingUtilities.invokeAndWait(box::dispose);
					return shown;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no message box");
	}

	private static List<Object> row(JTable table, int row) {
		List<Object> cells = new ArrayList<Object>();
		for (int column = 0; column < table.getColumnCount(); column++)
			cells.add(table.getValueAt(row, column));
		return cells;
	}

	private static <T> List<T> find(Container root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// Depth-first over the whole component tree, so the results are in tree order and include
		// nested components.
		for (Component child : root.getComponents()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Container)
				found.addAll(find((Container)child, type));
		}
		return found;
	}
}
