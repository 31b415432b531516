/*
 * Runs an HTTP server that keeps a ten-slot hi-score table and a per-user ranking table. The
 * constructor loads both tables from flat files. After each change the data file and an HTML page
 * are rewritten. One handler on context "/" picks a branch by the prefix of the request line
 * (register, deregister, sync, listplayers) and works directly on the outer server's hiscores
 * array and rankings table. It also keeps its own in-memory clients table. Because handle is
 * synchronized on the single handler, only one request at a time changes these tables.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import org.mortbay.http.HttpContext;
import org.mortbay.http.HttpException;
import org.mortbay.http.HttpHandler;
import org.mortbay.http.HttpRequest;
import org.mortbay.http.HttpResponse;
import org.mortbay.http.HttpServer;
import org.mortbay.http.SocketListener;
import org.mortbay.http.handler.NullHandler;
import org.mortbay.util.InetAddrPort;

public class CantrisServer {
	/**
	 * Size of the hi-score table. The loader, the HTML page and sync all work on exactly this many
	 * slots, and sync expects twice this many tokens in its body.
	 */
	private static final int NUM_HISCORES = 10;
	/**
	 * Caps only the rows on the rankings HTML page; the rankings data file keeps every user.
	 */
	private static final int MAX_RANKINGS = 100;
	/**
	 * Port used unless exactly one numeric argument is given.
	 */
	private static final int DEFAULT_PORT = 1030;
	private static final String HISCORE_NAME = "hiscores.dat";
	private static final String HISCORE_HTML_NAME = "hiscores.html";
	private static final String RANKINGS_NAME = "rankings.dat";
	private static final String RANKINGS_HTML_NAME = "rankings.html";
		
	/**
	 * A hi-score slot starts as null name and zero score. Untouched slots are saved and shown as
	 * the text "null" with 0.
	 */
	private class _hiscore {
		public String iName;
		public int iScore;
	}
	
	/**
	 * Stored in rankings under a lower-cased username. The ordering is descending, so Arrays.sort
	 * puts the highest ranking first.
	 */
	private class _ranking implements Comparable{
		public String iAlias;
		public double iRanking;
		
		public _ranking(String aAlias, double aRanking) {
			iAlias = aAlias;
			iRanking = aRanking;
		}
		
		/**
		 * Gives -1 when this ranking is larger, so it sorts earlier. For example, this 1500
		 * against 1200 gives -1. Equal rankings give 0, and the stable object sort keeps their
		 * encounter order.
		 */
		public int compareTo(Object o) {
			_ranking compRank = (_ranking)o;
			if (compRank.iRanking < iRanking) return -1;
			if (compRank.iRanking > iRanking) return 1;
			return 0;
		}		
	}
	
	/**
	 * Slot 0 is rank 1. Sync keeps the slots ordered from highest score down.
	 */
	private _hiscore[] hiscores = new _hiscore[NUM_HISCORES];
	/**
	 * Maps username to _ranking. This table is shared by the save, load and HTML methods and by
	 * the handler.
	 */
	private Hashtable rankings = new Hashtable(50);
	private HttpServer iServer = null;
	private SocketListener iListener = null;
	
	/**
	 * The slots must exist before loadHiscores assigns into their fields.
	 */
	public CantrisServer() {
		for (int i = 0; i != NUM_HISCORES; i++)
			hiscores[i] = new _hiscore();
		loadHiscores();
		loadRankings();
	}
	
	// Escapes text for HTML output; null becomes "null" as in string concatenation
	private static String escapeHtml(String aText) {
		String text = String.valueOf(aText);
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
	
	/**
	 * Overwrites the file with one "name;score" line per slot, in slot order. On failure a message
	 * is printed and the caller is not told.
	 */
	public void saveHiscores() {
		BufferedWriter hiscoreWriter = null;
		try {
			hiscoreWriter = new BufferedWriter(new FileWriter(HISCORE_NAME));	
			for (int i = 0; i != NUM_HISCORES; i++) {
				hiscoreWriter.write(hiscores[i].iName + ";" + String.valueOf(hiscores[i].iScore));
				hiscoreWriter.newLine();
			}
		} catch (IOException e) {
			System.out.println("Cannot save hiscores");
		} finally {
			if (hiscoreWriter != null) {
				try {
					hiscoreWriter.close();
				} catch (IOException e) {}
			}
		}
	}
	
	/**
	 * Writes one "username;alias;ranking" line per entry, in Hashtable iteration order, replacing
	 * the whole file.
	 */
	public void saveRankings() {
		BufferedWriter rankingsWriter = null;
		try {
			rankingsWriter = new BufferedWriter(new FileWriter(RANKINGS_NAME));			
			
			for (Iterator i = rankings.keySet().iterator(); i.hasNext(); ) {
				String username = (String)i.next();								
				_ranking ranking = (_ranking)rankings.get(username);
				// Replacing ';' in the alias keeps each line at three tokens, which is what
				// loadRankings reads back.
				rankingsWriter.write(username + ";" + String.valueOf(ranking.iAlias).replace(';', ',') + ";" + String.valueOf(ranking.iRanking));
				rankingsWriter.newLine();
			}		
		
		} catch (IOException e) {
			System.out.println("Cannot save rankings");
		} finally {
			if (rankingsWriter != null) {
				try {
					rankingsWriter.close();
				} catch (IOException e) {}
			}
		}		
	}
	
	/**
	 * Fills slots in file order and stops after NUM_HISCORES lines. A short file leaves the later
	 * slots as they were. A malformed line stops loading but keeps the slots already filled. A
	 * missing file leaves every slot at its default.
	 */
	public void loadHiscores() {
		BufferedReader hiscoreReader = null;	
		try {
			hiscoreReader = new BufferedReader(new FileReader(HISCORE_NAME));
			String score = null;
			int pos = 0;
			while((score = hiscoreReader.readLine()) != null) {				
				StringTokenizer tokenizer = new StringTokenizer(score, ";");
				String hiName = tokenizer.nextToken();
				String hiScore = tokenizer.nextToken();
				hiscores[pos].iName = hiName;
				hiscores[pos].iScore = Integer.parseInt(hiScore);
				pos++;
				if (pos == NUM_HISCORES) {
					break;
				}
			}
			System.out.println("Hi-scores loaded");
		} catch (FileNotFoundException e) {
			System.out.println("Hi-score list file not found");
		} catch (NoSuchElementException e) {
			System.out.println("Invalid hi-score list file");
		} catch (NumberFormatException e) {
			System.out.println("Invalid hi-score list file");
		} catch (IOException e) {
			System.out.println("Loading of hi-scores failed");
		} finally {
			if (hiscoreReader != null) {
				try {
					hiscoreReader.close();
				} catch (IOException e) {}
			}
		}					
	}	
	
	/**
	 * Each line adds or replaces an entry by username, and tokens after the third are ignored. A
	 * malformed line ends loading, keeping the entries read before it.
	 */
	public void loadRankings() {
		BufferedReader rankingsReader = null;
		try {
			rankingsReader = new BufferedReader(new FileReader(RANKINGS_NAME));
			String rank = null;
			while((rank = rankingsReader.readLine()) != null) {
				StringTokenizer tokenizer = new StringTokenizer(rank, ";");
				String hiUser = tokenizer.nextToken();
				String hiAlias = tokenizer.nextToken();
				String hiRank = tokenizer.nextToken();
				rankings.put(hiUser, new _ranking(hiAlias, Double.parseDouble(hiRank)));
			}
			System.out.println("Rankings loaded");
		} catch (FileNotFoundException e) {
			System.out.println("Rankings file not found");
		} catch (NoSuchElementException e) {
			System.out.println("Invalid rankings file");
		} catch (NumberFormatException e) {
			System.out.println("Invalid rankings file");
		} catch (IOException e) {
			System.out.println("Loading of rankings failed");
		} finally {
			if (rankingsReader != null) {
				try {
					rankingsReader.close();
				} catch (IOException e) {}
			}
		}					
	}	

	/**
	 * Copies every ranking into an array, sorts it highest first and writes up to MAX_RANKINGS
	 * numbered rows of alias and ranking. Usernames do not appear on the page.
	 */
	public void createRankingsHTML() {		
		BufferedWriter rankingsWriter = null;
		try {
			rankingsWriter = new BufferedWriter(new FileWriter(RANKINGS_HTML_NAME));
			rankingsWriter.write("<html>\n<head>\n");
			rankingsWriter.write("<meta name=\"GENERATOR\" content=\"CanTris portal server\">");
			rankingsWriter.write("<title>CanTris all time top rankings</title>\n");
			rankingsWriter.write("</head>\n");
			rankingsWriter.write("<body>\n<center><h1>CanTris all time top rankings</h1>\n<p>\n");
			rankingsWriter.write("<table border=\"1\" width=\"50%\">\n");			
			
			Vector ranks = new Vector();
			for (Enumeration e = rankings.elements(); e.hasMoreElements(); ) {
				_ranking r = (_ranking)e.nextElement();
				ranks.add(r);
			}
			
			Object[] sorted = ranks.toArray();
			// Relies on _ranking.compareTo being descending.
			Arrays.sort(sorted);

			for (int i = 0; i != sorted.length; i++) {
				// With 250 users, only rows 1 to 100 are written.
				if (i == MAX_RANKINGS) break;
				_ranking ranking = (_ranking)sorted[i];			
				rankingsWriter.write("<tr>\n");
				rankingsWriter.write("<td>" + String.valueOf(i + 1) + ".</td>\n");
				rankingsWriter.write("<td>" + escapeHtml(ranking.iAlias) + "</td>\n");
				rankingsWriter.write("<td>" + ranking.iRanking + "</td>\n");				
				rankingsWriter.write("</tr>\n");
			}
			
			rankingsWriter.write("</table>\n</center>");			
			rankingsWriter.write("</body>\n</html>\n");
		} catch (IOException e) {
			System.out.println("Cannot save rankings html");
		} finally {
			if (rankingsWriter != null) {
				try {
					rankingsWriter.close();
				} catch (IOException e) {}
			}
		}		
	}
	
	/**
	 * Writes all NUM_HISCORES slots in slot order, including unfilled ones.
	 */
	public void createHiscoreHTML() {
		BufferedWriter hiscoreWriter = null;
		try {
			hiscoreWriter = new BufferedWriter(new FileWriter(HISCORE_HTML_NAME));
			hiscoreWriter.write("<html>\n<head>\n");
			hiscoreWriter.write("<meta name=\"GENERATOR\" content=\"CanTris portal server\">");
			hiscoreWriter.write("<title>CanTris all time Hi-scores</title>\n");
			hiscoreWriter.write("</head>\n");
			hiscoreWriter.write("<body>\n<center><h1>CanTris all time Hi-scores</h1>\n<p>\n");
			hiscoreWriter.write("<table border=\"1\" width=\"50%\">\n");
			for (int i = 0; i != NUM_HISCORES; i++) {
				hiscoreWriter.write("<tr>\n");
				hiscoreWriter.write("<td>" + String.valueOf(i + 1) + ".</td>\n");
				hiscoreWriter.write("<td>" + escapeHtml(hiscores[i].iName) + "</td>\n");
				hiscoreWriter.write("<td>" + String.valueOf(hiscores[i].iScore) + "</td>\n");
				hiscoreWriter.write("</tr>\n");
			}
			hiscoreWriter.write("</table>\n</center>");
			hiscoreWriter.write("</body>\n</html>\n");
		} catch (IOException e) {
			System.out.println("Cannot save hiscores html");
		} finally {
			if (hiscoreWriter != null) {
				try {
					hiscoreWriter.close();
				} catch (IOException e) {}
			}
		}
	}
		
	/**
	 * Order matters here: the listener is created and started, then the context and handler are
	 * added, then the server starts. If the listener fails, it is stopped and removed, but the
	 * context is still added and the server is still started.
	 */
	public void start(int aPort) {
		iServer = new HttpServer();
		
		SocketListener listener = null;
		try {
			listener = new SocketListener(new InetAddrPort(aPort));			
			iServer.addListener(listener);
			listener.start();
		}
		catch (Exception e) {
			System.out.println("Creation of listener failed\n");
			if (listener != null) {
				try {
					listener.stop();
				} catch (InterruptedException ex) {}
				iServer.removeListener(listener);
			}
		}
		iListener = listener;
		HttpContext context = iServer.addContext("/");
		// The handler receives this instance so it can reach hiscores, rankings and the save and
		// HTML methods.
		HttpHandler handler = new HTTPProcessor(this);
		context.addHandler(handler);
	
		try {
			iServer.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}		

	/**
	 * Only a single argument is parsed as the port. Any other count, or non-numeric text, keeps
	 * DEFAULT_PORT.
	 */
	public static void main(String[] args) {
		int port = DEFAULT_PORT;
		if (args.length == 1) {
			try {
				port = Integer.parseInt(args[0]);
			} catch (NumberFormatException e) {
				port = DEFAULT_PORT;
			}
		}		
		CantrisServer Server = new CantrisServer();
		Server.start(port);		
		System.out.println("CanTris server started\n");
	}

	/**
	 * Static, so it reaches the server only through the reference passed to its constructor.
	 */
	private static class HTTPProcessor extends NullHandler {
		/**
		 * Maps lower-cased username to gameClient for users registered since start. Entries are
		 * not persisted, and deregister removes them.
		 */
		private Hashtable clients;
		private final CantrisServer server;

		/**
		 * Holds the ranking as the header text. compareTo parses both sides and orders the highest
		 * first. If either side fails to parse, they compare as equal.
		 */
		private class gameClient implements Comparable {
			private String iAlias = null;
			private String iAddr = null;
			private String iRanking = null;
			private String iPassword = null;
			
			public gameClient(String aAlias, String aAddr, String aRanking, String aPassword) {
				iAlias = aAlias;
				iAddr = aAddr;
				iRanking = aRanking;
				iPassword = aPassword;
			}
			
			public String getAlias() {
				return iAlias;
			}
			
			public String getAddr() {
				return iAddr;
			}
			
			public String getRanking() {
				return iRanking;
			}
			
			public String getPassword() {
				return iPassword;
			}
			
			/**
			 * rank1 comes from the other client. For this "900" against other "700", rank1 < rank2
			 * gives -1, so this client sorts first.
			 */
			public int compareTo(Object o) {
				gameClient compClient = (gameClient)o;
				try {
					double rank1 = Double.parseDouble(compClient.getRanking());
					double rank2 = Double.parseDouble(this.getRanking());
					if (rank1 < rank2) return -1;
					if (rank1 > rank2) return 1;
					return 0;				
				} catch (NumberFormatException e) {
					return 0;
				}
			}
		}

		public HTTPProcessor(CantrisServer server) {
			this.server = server;
			clients = new Hashtable(50);
		}
		
		/**
		 * Only usernames present in clients have their password checked; any other username is
		 * accepted. So the first register for a name after start sets the password that later
		 * requests must match.
		 */
		public boolean authorize(String aUser, String aPasswd) {
			gameClient client = (gameClient)clients.get(aUser);
			if (client != null) {
				if (client.getPassword().equals(aPasswd))
					return true;
				else
					return false;
			}			
			return true;
		}

		/**
		 * Each branch reads X-Auth as "username;password" and lower-cases the username. With fewer
		 * than two tokens, nextToken throws NoSuchElementException out of handle. A request
		 * matching no prefix leaves the status unset and gets the greeting body.
		 */
		public synchronized void handle(String pathInContext, String pathParams, HttpRequest httpRequest, HttpResponse httpResponse) 
			throws HttpException, IOException { 
			
				// Stays empty except after a successful sync or listplayers, which decides the
				// body written at the end.
				StringBuffer outputBuf = new StringBuffer();			
			
			if (httpRequest.getRequestLine().startsWith("GET /register")) {
				System.out.println("-------- REGISTER --------\n");
				String ranking = httpRequest.getField("X-Ranking");
				String name = httpRequest.getQuery();	
				StringTokenizer tokenizer = new StringTokenizer(httpRequest.getField("X-Auth"), ";");
				String username = tokenizer.nextToken().toLowerCase();
				String password = tokenizer.nextToken();
				System.out.println("Client name: " + name);
				System.out.println("Client IP: " + httpRequest.getRemoteAddr());
				System.out.println("Client ranking: " + ranking + "\n");				
				username = username.toLowerCase();
				if (authorize(username, password)) {
					// Register user
					System.out.println("User added");
					// When the ranking text does not parse, the old rankings entry stays. The
					// client record then stores "0", so listplayers can still parse it.
					try {
						double rank = Double.parseDouble(ranking);
						server.rankings.remove(username);
						server.rankings.put(username, server.new _ranking(name, rank));
					} catch (NumberFormatException e) { ranking = "0"; }
					// Both ranking files are rewritten on every authorized register, even when
					// nothing changed.
					server.saveRankings();
					server.createRankingsHTML();
					// Replaces any earlier record and stores this request's password for later
					// authorize checks.
					clients.remove(username);
					clients.put(username, new gameClient(name, httpRequest.getRemoteAddr(), ranking, password));
					httpResponse.setStatus(HttpResponse.__200_OK);
				} else {
					// Password is invalid
					System.out.println("Invalid password (" + username + ")");
					httpResponse.setStatus(HttpResponse.__401_Unauthorized);
				}
				System.out.println("------ END ------\n");										
			} else if (httpRequest.getRequestLine().startsWith("GET /deregister")) {
				System.out.println("-------- DEREGISTER --------\n");
				String ranking = httpRequest.getField("X-ranking");
				String name = httpRequest.getQuery();
				StringTokenizer tokenizer = new StringTokenizer(httpRequest.getField("X-Auth"), ";");				
				String username = tokenizer.nextToken().toLowerCase();
				String password = tokenizer.nextToken();
				System.out.println("Client name: "+name);
				System.out.println("Client IP: " + httpRequest.getRemoteAddr());
				System.out.println("Client ranking: " + ranking + "\n");
				if (authorize(username, password)) {
					// Unregister user
					System.out.println("User removed");
					try {
						double rank = Double.parseDouble(ranking);
						server.rankings.remove(username);
						server.rankings.put(username, server.new _ranking(name, rank));
					} catch (NumberFormatException e) {}
					server.saveRankings();
					server.createRankingsHTML();
					clients.remove(username);
					httpResponse.setStatus(HttpResponse.__200_OK);				
				} else {
					// Password is invalid
					System.out.println("Invalid password (" + username + ")");
					httpResponse.setStatus(HttpResponse.__401_Unauthorized);
				}
				System.out.println("------ END ------\n");			
			} else if (httpRequest.getRequestLine().startsWith("POST /sync")) {
				System.out.println("-------- SYNCHISCORES --------\n");
				String alias = httpRequest.getQuery();
				String ranking = httpRequest.getField("X-ranking");
				StringTokenizer tok = new StringTokenizer(httpRequest.getField("X-Auth"), ";");
				String username = tok.nextToken().toLowerCase();
				String password = tok.nextToken();								
				System.out.println("Client name: " + alias);
				System.out.println("Client IP: " + httpRequest.getRemoteAddr());
				System.out.println("Client ranking: " + ranking + "\n");
				int numread = 0;
				// Reads the body in chunks of up to 10000 bytes into a 100000-byte buffer, and
				// stops at end of stream or once the buffer is full. The body is read before
				// authorization is checked.
				byte[] buf = new byte[100000];
				byte[] inbuf = new byte[10000];
				int pos = 0;
				do {		
					numread = httpRequest.getInputStream().read(inbuf);
					if (numread == -1 || pos == buf.length)
						break;
						for (int i = 0; i != numread && pos < buf.length; i++)
							buf[pos++] = inbuf[i];									
				} while (true);
				if (authorize(username, password)) {
					try {
						double rank = Double.parseDouble(ranking);
						server.rankings.remove(username);
						server.rankings.put(username, server.new _ranking(alias, rank));
					} catch (NumberFormatException e) {}
					server.saveRankings();
					server.createRankingsHTML();
					// Decodes the body with the platform default charset as "name;score;" pairs.
					// StringTokenizer skips empty tokens, so an empty name shifts the count.
					StringTokenizer tokenizer = new StringTokenizer(new String(buf, 0, pos), ";");
					// Needs exactly 20 tokens. Otherwise the hi-scores are left untouched,
					// although the rankings were already saved above.
					if (tokenizer.countTokens() == NUM_HISCORES*2) {						
						System.out.println("Before sync:");
						for (int i = 0; i != NUM_HISCORES; i++)
							System.out.println("" + (i + 1) + ". " + server.hiscores[i].iName + "\t" + server.hiscores[i].iScore);
						System.out.println("\nPlayer's scores:");
						for (int a = 0; a != NUM_HISCORES; a++) {
							String name = tokenizer.nextToken();
							String _score = tokenizer.nextToken();
							int score = 0;
							try {
								// A score that does not parse stays 0 after the stack trace is
								// printed.
								score = Integer.parseInt(_score);
							} catch (Exception e) {
								e.printStackTrace();
							}
							System.out.println("" + (a + 1) + ". " + name + "\t" + score);
							// Inserts into the descending table at the first slot with a lower
							// score. Lower rows shift down one and the last is dropped. If an
							// equal score is met first, nothing is inserted. Example with 900,
							// 800, 700: 850 lands in slot 1 and 800 moves to slot 2; 800 stops at
							// slot 1 with no change.
							for (int i = 0; i != NUM_HISCORES; i++) {
								if (server.hiscores[i].iScore < score) {									
									for (int o = NUM_HISCORES-1; o > i; o--) {
										server.hiscores[o].iName = server.hiscores[o-1].iName;
										server.hiscores[o].iScore = server.hiscores[o-1].iScore;
									}									
									server.hiscores[i].iName = name;
									server.hiscores[i].iScore = score;
									break;
								} else if (server.hiscores[i].iScore == score)
									break;
							}
						}
						System.out.println("\nAfter sync:");
						for (int i = 0; i != NUM_HISCORES; i++) {
							System.out.println("" + (i + 1) + ". " + server.hiscores[i].iName + "\t" + server.hiscores[i].iScore);
							// The reply uses the same "name;score;" format as the request body,
							// holding the merged table.
							outputBuf.append(server.hiscores[i].iName + ";" + server.hiscores[i].iScore + ";");
						}
						httpResponse.setStatus(HttpResponse.__200_OK);
						server.saveHiscores();
						server.createHiscoreHTML();
					} else {
						System.out.println("Invalid number of hiscore entries\n");
						// A bad token count returns 500 with the greeting body.
						httpResponse.setStatus(HttpResponse.__500_Internal_Server_Error);
					}
				} else {
					// Password is invalid
					System.out.println("Invalid password (" + username + ")\n");
					httpResponse.setStatus(HttpResponse.__401_Unauthorized);
				}
				System.out.println("------ END ------\n");
			} else if (httpRequest.getRequestLine().startsWith("GET /listplayers")) {			
				System.out.println("-------- LIST PLAYERS --------\n");
				StringTokenizer tok = new StringTokenizer(httpRequest.getField("X-Auth"), ";");
				String username = tok.nextToken().toLowerCase();
				String password = tok.nextToken();
				if (authorize(username, password)) {
					Vector cls = new Vector();
					for (Iterator i = clients.keySet().iterator(); i.hasNext(); ) {
						String uname = (String)i.next();
						gameClient c = (gameClient)clients.get(uname);
						// The caller is excluded by comparing lower-cased usernames.
						if (!username.equals(uname))
							cls.add(c);
					}
					Object[] sorted = cls.toArray();
					Arrays.sort(sorted);
					for (int i = 0; i != sorted.length; i++) {
						gameClient client = (gameClient)sorted[i];
				outputBuf.append(client.getAlias() + ";" + client.getAddr() + ";" + (new Double(client.getRanking())).intValue() + ";");
				System.out.println(client.getAlias() + "@" + client.getAddr() + " (" + (new Double(client.getRanking())).intValue() + ")");
					}
					httpResponse.setStatus(HttpResponse.__200_OK);
				} else {
					// Password is invalid
					System.out.println("Invalid password (" + username + ")\n");
					httpResponse.setStatus(HttpResponse.__401_Unauthorized);
				}
				System.out.println("------ END ------\n");						
			}
			
			// Written with the platform default charset. Responses with 401 or 500, and unmatched
			// requests, get the greeting.
			OutputStreamWriter writer = new OutputStreamWriter(httpResponse.getOutputStream());
			try {
				if (!outputBuf.toString().equals("")) {
					writer.write(outputBuf.toString());
				} else  {
					writer.write("Hello from Cantris Server!");
				}
				writer.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	


}
