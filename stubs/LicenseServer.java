/*
 * Stand-in for the license server that this tool monitors, which can't be had here. It grants no
 * licence: it reports the licences and held tickets of its data file, and frees a held ticket on a
 * forced release. It listens on the loopback address, port 3664, until stopped.
 *
 * Run from the project root: java stubs/LicenseServer.java stubs/licenses.txt
 *
 * Data file, one record a line, fields split by blanks; other lines are ignored:
 *   L product module version print save seats
 *   T userID product module version host timestamp client
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LicenseServer {
	public static void main(String[] args) throws IOException {
		List<String[]> licenses = new ArrayList<>();
		List<String[]> tickets = new ArrayList<>();
		for (String line : Files.readAllLines(Path.of(args[0]))) {
			String[] fields = line.trim().split("\\s+");
			if (fields[0].equals("L"))
				licenses.add(Arrays.copyOfRange(fields, 1, 7));
			else if (fields[0].equals("T"))
				tickets.add(Arrays.copyOfRange(fields, 1, 8));
		}
		try (ServerSocket server = new ServerSocket(3664, 50, InetAddress.getLoopbackAddress())) {
			for (;;) {
				try (Socket socket = server.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
					PrintStream out = new PrintStream(socket.getOutputStream(), true);
					String command = in.readLine();
					if ("getServerStatus".equals(command)) {
						for (String[] license : licenses) {
							int inUse = 0;
							for (String[] ticket : tickets)
								if (Arrays.equals(ticket, 1, 4, license, 0, 3))
									inUse++;
							out.println(String.join("\n", license[0], license[1], license[2], license[3], license[4],
									String.valueOf(Integer.parseInt(license[5]) - inUse), String.valueOf(inUse)));
						}
						out.println("+");
					} else if ("getTicketInfo".equals(command)) {
						for (String[] ticket : tickets)
							out.println(String.join("\n", ticket));
						out.println("+");
					} else if ("forcedReleaseLicense".equals(command)) {
						String[] key = new String[5];
						for (int i = 0; i < key.length; i++)
							key[i] = in.readLine();
						String answer = "-";
						for (String[] ticket : tickets)
							if (Arrays.equals(ticket, 0, 5, key, 0, 5)) {
								tickets.remove(ticket);
								answer = "+";
								break;
							}
						out.println(answer);
					}
				} catch (IOException e) {
					System.err.println(e);
				}
			}
		}
	}
}
