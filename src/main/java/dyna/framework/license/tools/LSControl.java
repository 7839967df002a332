/*
 * Queries license servers whose host names are listed in a local text file. The constructor loads
 * the host names once. Each query then opens a new socket to the chosen host on port 3664, writes
 * a command as text lines and reads the text lines that come back, grouping them into seven-line
 * records. Callers pick a server by its position in the loaded list, so the index given to the
 * info queries and to releaseLicenseTicket must match the one used with getServerList. I/O errors
 * while reading the list or running an info query give an empty Vector, and the release call
 * returns false instead.
 */
package dyna.framework.license.tools;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Vector;

public class LSControl {
	// License Server Control Command
	public static final String COMMAND_LICENSE = "getServerStatus";
	public static final String COMMAND_TICKET = "getTicketInfo";
	/**
	 * Server host names in file order; it is not changed after construction, and every index
	 * passed to the public methods points into it.
	 */
	private Vector licenseServerList = null;

	/**
	 * Controller constructor for using license server.
	 */
	public LSControl(){
		// Relative path, so the file is looked up in the working directory; a missing or
		// unreadable file leaves the list empty.
		licenseServerList = (Vector)readServerList("./LicenseServer.list");
	}
	public Object getLicenseServerInfo(int index) {
		return getLicenseServerInfo((String)licenseServerList.get(index), 
								   COMMAND_LICENSE);
	}
	public Object getLicenseTicketInfo(int index) {
		return getLicenseServerInfo((String)licenseServerList.get(index), 
								   COMMAND_TICKET);
	}
	private Object readServerList(String filepath){
		BufferedReader reader = null;
		Vector serverList = new Vector();
		String serverAddress = null;
		try {
			reader = new BufferedReader(new FileReader(filepath));
			// Lines after the stop line are never read, so anything below it in the file is
			// ignored.
			for (;;) {
				serverAddress = reader.readLine();
				// a line starting with "." or the end of the file ends the list
				if (serverAddress == null || serverAddress.substring(0, 1).equals(".")) 
					break;
				else
					serverList.addElement(serverAddress);
			}
		} catch (IOException io) { 
			// A read error throws away any lines already collected and returns a new empty list.
			return new Vector();
		}
		return serverList;
	}
	private Object getLicenseServerInfo(String serverAddress, String command){
		Socket serverSocket = null;
		PrintStream sendStream = null;
		BufferedReader recieveStream = null;
		String recieveString = null;
		Vector tmpItem = new Vector();
		Vector tmpList = new Vector();
		int counter = 0;
		try {
			// Each query makes its own connection; nothing is kept between calls.
			serverSocket = new Socket (serverAddress, 3664);
			sendStream = new PrintStream(new BufferedOutputStream(serverSocket.getOutputStream()));
			recieveStream = new BufferedReader(new InputStreamReader(serverSocket.getInputStream()));
			sendStream.println(command);
			// The PrintStream is buffered, so the flush pushes the command out before the blocking
			// reads below start.
			sendStream.flush();
			for(;;){
				recieveString = recieveStream.readLine();
				// end marker of record
				if (recieveString == null || recieveString.substring(0, 1).equals("+")) break;
				
				// Every seven lines make one record, matching the seven table columns; for
				// example, 15 lines before the "+" marker give two records, and the fifteenth line
				// never reaches tmpList because only full records are added.
				counter++;
				tmpItem.addElement(recieveString);
				// a record is complete
				if(counter == 7){
					counter = 0;
					tmpList.addElement(tmpItem);
					// A new Vector is needed because the finished one is now held by tmpList.
					tmpItem = new Vector();
				}
			}
			serverSocket.close();
		}
		catch (UnknownHostException _ee) {
			_ee.printStackTrace();
			return new Vector();
		}
		catch (IOException io) {
			io.printStackTrace();
			return new Vector();
		}
		return tmpList;
	}
	public Object getServerList(){
		return licenseServerList;
	}
	public boolean releaseLicenseTicket(String userID, 
											   String productCode, 
											   String moduleCode, 
											   String versionCode,
											   String hostAddress,
											   int index){
		Socket serverSocket = null;
		PrintStream sendStream = null;
		BufferedReader recieveStream = null;
		String recieveString = null;
		
		// send the release command to License Server
		try{
			// Uses the same index into licenseServerList as the info queries.
			serverSocket = new Socket ((String)licenseServerList.get(index), 3664);
			sendStream = new PrintStream(new BufferedOutputStream(serverSocket.getOutputStream()));
			recieveStream = new BufferedReader(new InputStreamReader(serverSocket.getInputStream()));
			// The request is the command line followed by user, product, module, version and host,
			// one per line, all sent in a single flush.
			sendStream.println("forcedReleaseLicense");
			sendStream.println(userID);
			sendStream.println(productCode);
			sendStream.println(moduleCode);
			sendStream.println(versionCode);
			sendStream.println(hostAddress);
			sendStream.flush();
			
			// Only the first reply line is read. A reply starting with "+" counts as success and
			// anything else as refusal, and a missing reply raises an exception that the catch
			// turns into false.
			recieveString = recieveStream.readLine();
			// end marker of record
			if(recieveString.substring(0, 1).equals("+")) 
				serverSocket.close();
			else
				return false;
		}catch(Exception _ee){
			System.out.println("ERROR::" + _ee);
			return false;
		}
		return true;
	}
}
