/*
 * A Swing window for monitoring the servers known to an LSControl. A combo box picks a server, and
 * the Refresh and Release buttons call into the control and then reload two tables in a split
 * pane: license status on top and issued tickets below. Both table models hold the control's
 * Vector-of-records results and turn product and module codes into names through LSName. The
 * combo's selected index is passed straight through as the server index, and its last entry is a
 * placeholder that must be rejected first. The constructor installs the look and feel before
 * building any component, so the widgets pick up its defaults.
 */
package dyna.framework.license.tools;

import com.jgoodies.plaf.FontUtils;
import com.jgoodies.plaf.LookUtils;
import com.jgoodies.plaf.plastic.PlasticXPLookAndFeel;

import dyna.uic.DynaTheme;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class LSTgui extends JFrame {

	/**
	 * Positions of fields within a ticket record and of columns in the ticket table; the two
	 * orders coincide because getValueAt reads column x from field x.
	 */
	private final int TICKET_USERID			= 0;
	private final int TICKET_PRODUCT		= 1;
	private final int TICKET_MODULE			= 2;
	private final int TICKET_VERSION		= 3;
	private final int TICKET_HOST			= 4;
	private final int TICKET_TIMESTAMP		= 5;
	private final int TICKET_CLIENT			= 6;
	
	/**
	 * The same field and column positions for license records and the license table.
	 */
	private final int LICENSE_PRODUCT		= 0;
	private final int LICENSE_MODULE		= 1;
	private final int LICENSE_VERSION		= 2;
	private final int LICENSE_PRINT			= 3;
	private final int LICENSE_SAVE			= 4;
	private final int LICENSE_AVAILABLE		= 5;
	private final int LICENSE_INUSE			= 6;
	
	/**
	 * Constant copies of JOptionPane's message types, so displayMessageBox can use them as case
	 * labels and pass them on unchanged.
	 */
	private final int ERROR_MESSAGE			= JOptionPane.ERROR_MESSAGE;
	private final int INFORMATION_MESSAGE	= JOptionPane.INFORMATION_MESSAGE;
	private final int WARNING_MESSAGE		= JOptionPane.WARNING_MESSAGE;
	
	/**
	 * Source of all server data; the table models reach it through their owner field.
	 */
	private LSControl control = null;
	
	private JPanel licensePane 			= null;
	private JPanel ticketPane 			= null;
	
	private JSplitPane splitPane		= null;
	
	private JPanel serverInfoPane 		= null;
	private JComboBox licenseServerListCombo = null;
	private JButton licenseRefreshButton = null;
	
	private JTable licenseTable			= null;
	private JPanel ticketInfoPane 		= null;
	private JButton ticketReleaseButton	= null;
	private JTable ticketTable			= null;
	
	public LSTgui(LSControl _control){
		control = _control;
		// Must come before createMainFrame, because Swing components take their UI delegates from
		// the look and feel active when they are created.
		this.initLookAndFeel();
		this.createMainFrame();
	}
	/**
	 * Builds the control from the list file in the working directory and shows the window; closing
	 * the window ends the process.
	 */
	public static void main(String[] args){
		LSTgui tgui = new LSTgui(new LSControl());
		tgui.setDefaultCloseOperation(EXIT_ON_CLOSE);
		tgui.setVisible(true);
	}
  private void initLookAndFeel() {
		try {
	    LookUtils.setLookAndTheme(new PlasticXPLookAndFeel(),new DynaTheme());
	    FontUtils.initFontDefaults(UIManager.getLookAndFeelDefaults(),
	        new Font("dialog", Font.PLAIN, 12),
	        new Font("dialog", Font.BOLD, 12),
	        new Font("dialog", Font.PLAIN, 12),
	        new Font("dialog", Font.PLAIN, 11),
	        new Font("dialog", Font.PLAIN, 12),
	        new Font("dialog", Font.PLAIN, 12),
	        new Font("dialog", Font.PLAIN, 12));
		} catch (UnsupportedLookAndFeelException e) {
			// If the look and feel is rejected, the font defaults are skipped too and only the
			// trace is printed.
			e.printStackTrace();
		}
	}
	private void createMainFrame(){
		JMenuBar menuBar = new JMenuBar();
		JMenu mainMenu = new JMenu("Menu");
		// Icon paths are relative to the working directory.
		JMenuItem aboutItem = new JMenuItem("About", new ImageIcon("icons/Information16.gif"));
		aboutItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.ALT_MASK));
		aboutItem.addActionListener(new AboutMenuActionListener());
		JMenuItem exitItem = new JMenuItem("Exit", new ImageIcon("icons/Exit.gif"));
		exitItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.ALT_MASK));
		exitItem.addActionListener(new ExitMenuActionListener());
		mainMenu.add(aboutItem);
		mainMenu.addSeparator();
		mainMenu.add(exitItem);
		
		menuBar.add(mainMenu);
		
		setSize(new Dimension(600, 400));
		setTitle("Acme License Server Monitoring System");
		setIconImage(Toolkit.getDefaultToolkit().getImage("icons/DynaPDM16.gif"));
		setJMenuBar(menuBar);
		
		splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		splitPane.setDividerSize(3);
		// Both panels must be built first, since the next two calls read the fields these methods
		// assign.
		this.buildTopComponent();
		this.buildBottomComponent();
		splitPane.setTopComponent(licensePane);
		splitPane.setBottomComponent(ticketPane);
		// Places the divider 200 pixels down in the 400-pixel-high frame, so the license table
		// gets about the upper half.
		splitPane.setDividerLocation(200);
		
		getContentPane().add(splitPane, BorderLayout.CENTER);
	}
	private void buildTopComponent(){
		licensePane = new JPanel();
		serverInfoPane = new JPanel();
		JPanel serverPane = new JPanel();
		JPanel buttonPane = new JPanel();
		
		// Must run before serverPane.add below, because it creates licenseServerListCombo.
		this.initServerList();
		licenseRefreshButton = new JButton("Refresh");
		licenseRefreshButton.setToolTipText("Refresh");
		licenseRefreshButton.addActionListener(new RefreshActionListener());
		JLabel licenseServerLabel = new JLabel("License Server List : ");
		serverPane.add(licenseServerLabel);
		serverPane.add(licenseServerListCombo);
		buttonPane.add(licenseRefreshButton);
		serverInfoPane.setLayout(new BorderLayout());
		serverInfoPane.add(serverPane, BorderLayout.WEST);
		serverInfoPane.add(buttonPane, BorderLayout.EAST);
		// Creates licenseTable, which must exist before it is wrapped in the scroll pane.
		this.initLicenseInfoTable();
		licensePane.setLayout(new BorderLayout());
		licensePane.add(serverInfoPane, BorderLayout.NORTH);
		licensePane.add(new JScrollPane(licenseTable), BorderLayout.CENTER);
	}
	private void buildBottomComponent(){
		ticketPane = new JPanel();
		ticketInfoPane = new JPanel();
		JPanel buttonPane = new JPanel();
		
		ticketReleaseButton = new JButton("Release");
		ticketReleaseButton.setToolTipText("Release");
		ticketReleaseButton.addActionListener(new ReleaseActionListener());
		buttonPane.add(ticketReleaseButton);
		ticketInfoPane.setLayout(new BorderLayout());
		ticketInfoPane.add(buttonPane, BorderLayout.EAST);
		this.initTicketInfoTable();
		ticketPane.setLayout(new BorderLayout());
		ticketPane.add(ticketInfoPane, BorderLayout.NORTH);
		ticketPane.add(new JScrollPane(ticketTable), BorderLayout.CENTER);
	}
	private void initLicenseInfoTable(){
		// The column count comes from the model's seven headers, so the getColumn calls with
		// indexes 0 to 6 stay in range.
		licenseTable = new JTable(new LicenseTableModel(this));
		licenseTable.setPreferredScrollableViewportSize(new Dimension(600, 200));		
		// Headers keep the table's default header renderer, while every cell uses one shared
		// LSTableCellRenderer, set on each column in the loop.
		TableCellRenderer headerRenderer = licenseTable.getTableHeader().getDefaultRenderer();
		DefaultTableCellRenderer columnRenderer = new LSTableCellRenderer();

		TableColumnModel colModel = licenseTable.getColumnModel();
		TableColumn tableColumn;
		colModel.getColumn(LICENSE_PRODUCT).setPreferredWidth(100);
		colModel.getColumn(LICENSE_MODULE).setPreferredWidth(100);
		colModel.getColumn(LICENSE_VERSION).setPreferredWidth(30);
		colModel.getColumn(LICENSE_PRINT).setPreferredWidth(30);
		colModel.getColumn(LICENSE_SAVE).setPreferredWidth(30);
		colModel.getColumn(LICENSE_AVAILABLE).setPreferredWidth(30);
		colModel.getColumn(LICENSE_INUSE).setPreferredWidth(30);
		for (int index =0; index<colModel.getColumnCount(); index++){
			tableColumn = colModel.getColumn(index);
			tableColumn.setHeaderRenderer(headerRenderer);
			tableColumn.setCellRenderer(columnRenderer);
		}
	}
	private void initTicketInfoTable(){
		// Built the same way as the license table, with the seven ticket columns.
		ticketTable = new JTable(new TicketTableModel(this));
		ticketTable.setPreferredScrollableViewportSize(new Dimension(600, 200));
		TableCellRenderer headerRenderer = ticketTable.getTableHeader().getDefaultRenderer();
		DefaultTableCellRenderer columnRenderer = new LSTableCellRenderer();

		TableColumnModel colModel = ticketTable.getColumnModel();
		TableColumn tableColumn;
		colModel.getColumn(TICKET_USERID).setPreferredWidth(40);
		colModel.getColumn(TICKET_PRODUCT).setPreferredWidth(90);
		colModel.getColumn(TICKET_MODULE).setPreferredWidth(90);
		colModel.getColumn(TICKET_VERSION).setPreferredWidth(40);
		colModel.getColumn(TICKET_HOST).setPreferredWidth(70);
		colModel.getColumn(TICKET_TIMESTAMP).setPreferredWidth(120);
		colModel.getColumn(TICKET_CLIENT).setPreferredWidth(30);
		for (int index =0; index<colModel.getColumnCount(); index++){
			tableColumn = colModel.getColumn(index);
			tableColumn.setHeaderRenderer(headerRenderer);
			tableColumn.setCellRenderer(columnRenderer);
		}
	}
	/**
	 * Servers are added in list order, so combo index i is server index i in the control, and the
	 * placeholder goes last at an index equal to the server count. The combo selects the first
	 * item added, so the first server is preselected, or the placeholder when the list is empty.
	 */
	private void initServerList(){
		licenseServerListCombo = new JComboBox();
		licenseServerListCombo.setBackground(Color.white);
		
		Vector serverList = (Vector)control.getServerList();
		for (int index=0; index<serverList.size(); index++)
			licenseServerListCombo.addItem(serverList.get(index));
		licenseServerListCombo.addItem("=== Select License Server ===");
	}
	private boolean isValidateIndexCheck(){
		// Rejects the placeholder: with two servers the items are 0 and 1 and the placeholder is
		// 2, so selecting 2 shows a warning and returns false.
		if(licenseServerListCombo.getSelectedIndex() == licenseServerListCombo.getItemCount()-1){
			this.displayMessageBox("Select License Server, Please", WARNING_MESSAGE);
			return false;
		}
		return true;
	}
	/**
	 * Picks the dialog title from the message type; any other type gets the title "Error", but the
	 * dialog still receives the type it was given.
	 */
	private void displayMessageBox(String msg, int type){
		String title = null;
		switch(type){
			case ERROR_MESSAGE:
				title = "Error";
				break;
			case INFORMATION_MESSAGE:
				title = "Information";
				break;
			case WARNING_MESSAGE:
				title = "Warning";
				break;
			default:
				title = "Error";
				break;
		}
		JOptionPane.showMessageDialog(this, msg, title, type);
	}
	/**
	 * Loads the selected server into both tables, with one connection per table. An empty license
	 * result is taken as the server being unreachable, because the control returns an empty Vector
	 * on connection errors. The ticket table gets no such check.
	 */
	private void updateTables(){
		((LicenseTableModel)licenseTable.getModel()).refreshLicenseServer(licenseServerListCombo.getSelectedIndex());
		((TicketTableModel)ticketTable.getModel()).refreshTicketStatus(licenseServerListCombo.getSelectedIndex());
		if(!((LicenseTableModel)licenseTable.getModel()).isValidateLicense())
			this.displayMessageBox("License Server is unavaliable", ERROR_MESSAGE);
		// Makes both tables redraw with the rows just loaded.
		licenseTable.updateUI();
		ticketTable.updateUI();
	}
	/**
	 * Returns false without contacting a server when the ticket table is empty or no row is
	 * selected. Otherwise it sends the selected record's raw fields rather than the display
	 * strings, so product and module go out as codes.
	 */
	private boolean releaseLicenseTicket(){
		if(ticketTable.getModel().getRowCount() == 0)
			return false;
		if(ticketTable.getSelectedRowCount() <= 0)
			return false;
		// With several rows selected, getSelectedRow gives the lowest one, so only that ticket is
		// sent.
		Vector record = (Vector)((TicketTableModel)ticketTable.getModel())
											.getItem(ticketTable.getSelectedRow());
		String userID = (String)record.elementAt(TICKET_USERID);
		String productCode =  (String)record.elementAt(TICKET_PRODUCT);
		String moduleCode =  (String)record.elementAt(TICKET_MODULE);
		String versionCode =  (String)record.elementAt(TICKET_VERSION);
		String hostAddress =  (String)record.elementAt(TICKET_HOST);
		
		// The release goes to the server selected in the combo right now, which matches the
		// table's source only if the selection has not changed since the last refresh.
		return control.releaseLicenseTicket(userID, productCode, moduleCode, versionCode,
																hostAddress, licenseServerListCombo.getSelectedIndex());
	}
	
	/**
	 * Actions
	 */
	class AboutMenuActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e){
			displayMessageBox("License Monitoring Tool M1\nAcme (c) PLM Team", INFORMATION_MESSAGE);
		}
	}
	class ExitMenuActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e){
			// Ends the process the same way closing the window does under main.
			dispose();
			System.exit(0);
		}
	}
	class RefreshActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e){
			// An invalid selection stops here after the warning, so updateTables never receives
			// the placeholder index.
			if(isValidateIndexCheck())
				updateTables();
		}
	}
	class ReleaseActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e){
			if(isValidateIndexCheck()){
				// Tables are reloaded only when the server confirms the release; a refused or
				// failed release leaves them as they are, with no message.
				if(releaseLicenseTicket())
					updateTables();
			}
		}
	}
	/**
	 * internal class LicenseTableModel for JTable
	 */
	static class LicenseTableModel extends AbstractTableModel {
		private Vector				licenseInfoHeader;
		private Vector				licenseInfo;
		/**
		 * The model is a static nested class, so the frame is passed in explicitly to reach its
		 * control.
		 */
		final LSTgui owner;
		
		public LicenseTableModel(LSTgui tgui) {
			owner = tgui;
			licenseInfo = new Vector();
			licenseInfoHeader = new Vector();
			licenseInfoHeader.addElement("Product");
			licenseInfoHeader.addElement("Module");
			licenseInfoHeader.addElement("Version");
			licenseInfoHeader.addElement("Print");
			licenseInfoHeader.addElement("Save");
			licenseInfoHeader.addElement("Available");
			licenseInfoHeader.addElement("InUse");
		}
		/**
		 * Replaces the rows with a new result from the control for the given server index and
		 * notifies the table; an error result is an empty Vector, so the table then shows no rows.
		 */
		public void refreshLicenseServer(int index){
			licenseInfo.removeAllElements();
			licenseInfo = (Vector)owner.control.getLicenseServerInfo(index);
			fireTableDataChanged();
		}
		/**
		 * True when at least one license record came back; updateTables treats false as an
		 * unavailable server.
		 */
		public boolean isValidateLicense(){
			return licenseInfo.size() > 0;
		}
		public int getColumnCount() {
			return licenseInfoHeader.size();
		}
		public String getColumnName(int col){
			return (String)licenseInfoHeader.get(col);
		}
	 	public Class getColumnClass(int rowIndex, int columnIndex){
	 		return getValueAt(rowIndex, columnIndex).getClass();
	 	}
		public int getRowCount(){
			return licenseInfo.size();
		}
		public Object getItem(int index){
			return licenseInfo.get(index);
		}
		/**
		 * Columns 0 and 1 show the LSName name followed by the raw code in brackets, e.g. product
		 * code "1000" shows its name and then " (1000)". An unknown code such as "9999" has an
		 * empty name, so only " (9999)" appears, with a leading space. Other columns return the
		 * record field at the same position unchanged.
		 */
		public Object getValueAt(int y, int x){
			// column 0: product, column 1: module
			if(x == 0){
				return LSName.getProductName((String)((Vector)licenseInfo.get(y)).get(0))
													+ " (" + ((Vector)licenseInfo.get(y)).get(0) + ")";
			} else if( x == 1){
				return LSName.getModuleName((String)((Vector)licenseInfo.get(y)).get(0),
																			(String)((Vector)licenseInfo.get(y)).get(1))
													+ " (" + ((Vector)licenseInfo.get(y)).get(1) + ")";
			} else
				return ((Vector)licenseInfo.get(y)).get(x);
		}
	}
	/**
	 * internal class TicketTableModel for JTable
	 */
	static class TicketTableModel extends AbstractTableModel {
		private Vector				ticketInfoHeader;
		private Vector				ticketInfo;
		final LSTgui owner;
		
		public TicketTableModel(LSTgui tgui) {
			owner = tgui;
			ticketInfo = new Vector();
			ticketInfoHeader = new Vector();
			ticketInfoHeader.addElement("UserID");
			ticketInfoHeader.addElement("Product");
			ticketInfoHeader.addElement("Module");
			ticketInfoHeader.addElement("Version");
			ticketInfoHeader.addElement("Server");
			ticketInfoHeader.addElement("TimeStamp");
			ticketInfoHeader.addElement("Client");
		}
		/**
		 * Same replacement as in the license model, but with ticket records fetched by the ticket
		 * command.
		 */
		public void refreshTicketStatus(int index){
			ticketInfo.removeAllElements();
			ticketInfo = (Vector)owner.control.getLicenseTicketInfo(index);
			fireTableDataChanged();
		}
		public int getColumnCount() {
			return ticketInfoHeader.size();
		}
		public String getColumnName(int col){
			return (String)ticketInfoHeader.get(col);
		}
	 	public Class getColumnClass(int rowIndex, int columnIndex){
	 		return getValueAt(rowIndex, columnIndex).getClass();
	 	}
		public int getRowCount(){
			return ticketInfo.size();
		}
		public Object getItem(int index){
			return ticketInfo.get(index);
		}
		/**
		 * Product and module sit at fields 1 and 2 here, after the user ID, so the name lookups
		 * are one column to the right of the license table's. Column 0 and columns 3 to 6 pass
		 * through unchanged.
		 */
		public Object getValueAt(int y, int x){
			// column 1: product, column 2: module
			if(x == 1){
				return LSName.getProductName((String)((Vector)ticketInfo.get(y)).get(1))
													+ " (" + ((Vector)ticketInfo.get(y)).get(1) + ")";
			} else if( x == 2){
				return LSName.getModuleName((String)((Vector)ticketInfo.get(y)).get(1),
																			(String)((Vector)ticketInfo.get(y)).get(2))
													+ " (" + ((Vector)ticketInfo.get(y)).get(2) + ")";
			} else
				return ((Vector)ticketInfo.get(y)).get(x);
		}
	}
}
