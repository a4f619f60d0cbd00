/*
 * Stand-in for the salon's server, which can't be reached from here: a small working replacement
 * that serves the pages /parrucchiere/mobile/<page>.php that DB calls (form fields POSTed in, XML out)
 * and the store page at /store. It keeps its data in memory, loaded at start from the data file.
 *
 * Start: java stubs/SaloneServer.java PORT stubs/salone.txt (PORT 0 takes a free one); it prints
 * "PORT n" once it listens.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SaloneServer {
	record Operatore(int id, String nome, String tipo) {
	}

	record Account(int id, String email, String password, String nome, String telefono, String attivo, String note) {
	}

	record Prenotazione(int id, Account cliente, String nomeCliente, Operatore operatore, long dataora, long durata) {
		long fine() {
			return dataora + durata;
		}
	}

	static final DateTimeFormatter GIORNO = DateTimeFormatter.ofPattern("dd/MM/yyyy");
	static final ZoneId ZONA = ZoneId.systemDefault();
	static final List<Operatore> operatori = new ArrayList<>();
	static final List<Account> accounts = new ArrayList<>();
	static final List<Prenotazione> prenotazioni = new ArrayList<>();
	static String versione = "";
	static int prossimoId = 1;

	public static void main(String[] args) throws IOException {
		for (String riga : Files.readAllLines(Path.of(args[1]))) {
			String[] c = riga.split(";", -1);
			if (c[0].equals("versione"))
				versione = c[1];
			else if (c[0].equals("operatore"))
				operatori.add(new Operatore(Integer.parseInt(c[1]), c[2], c[3]));
			else if (c[0].equals("account"))
				accounts.add(new Account(Integer.parseInt(c[1]), c[2], c[3], c[4], c[5], c[6], c[7]));
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/parrucchiere/mobile/", SaloneServer::pagina);
		server.createContext("/store", ex -> rispondi(ex, 200, "<html><body><span class=\"htlgb\">" + versione + "</span></body></html>", "text/html"));
		server.start();
		System.out.println("PORT " + server.getAddress().getPort());
	}

	static synchronized void pagina(HttpExchange ex) throws IOException {
		Map<String, String> f = new HashMap<>();
		for (String campo : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			int i = campo.indexOf('=');
			if (i > 0)
				f.put(URLDecoder.decode(campo.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(campo.substring(i + 1), StandardCharsets.UTF_8));
		}
		String corpo;
		try {
			corpo = risposta(ex.getRequestURI().getPath().substring("/parrucchiere/mobile/".length()), f);
		} catch (RuntimeException e) {
			rispondi(ex, 400, e.toString(), "text/plain");
			return;
		}
		if (corpo == null)
			rispondi(ex, 404, "no such page", "text/plain");
		else
			rispondi(ex, 200, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><risposta>" + corpo + "</risposta>", "text/xml; charset=UTF-8");
	}

	static String risposta(String pagina, Map<String, String> f) {
		StringBuilder out = new StringBuilder();
		switch (pagina) {
		case "login.php": {
			Account a = accounts.stream().filter(x -> x.email().equals(f.get("user")) && x.password().equals(f.get("pwd"))).findFirst().orElse(null);
			if (a == null)
				return tag("esito", 0);
			if (!a.attivo().equals("1"))
				return tag("esito", 2);
			return tag("esito", 1) + tag("id", a.id()) + tag("user", a.email()) + tag("nome", a.nome()) + tag("telefono", a.telefono())
					+ tag("attivo", a.attivo()) + tag("note", a.note());
		}
		case "registrazione.php": {
			if (manca(f, "nome", "telefono", "userEmail", "pwd"))
				return tag("risultato", -1);
			if (accounts.stream().anyMatch(x -> x.email().equalsIgnoreCase(f.get("userEmail"))))
				return tag("risultato", 2);
			int id = accounts.stream().mapToInt(Account::id).max().orElse(0) + 1;
			accounts.add(new Account(id, f.get("userEmail"), f.get("pwd"), f.get("nome"), f.get("telefono"), "0", ""));
			return tag("risultato", 1);
		}
		case "prossimedateselezionabili.php": {
			LocalDate oggi = LocalDate.now(ZONA);
			for (int i = 0; i < 14; i++) {
				DayOfWeek d = oggi.plusDays(i).getDayOfWeek();
				if (d != DayOfWeek.SUNDAY && d != DayOfWeek.MONDAY)
					out.append(tag("giorno", oggi.plusDays(i).format(GIORNO)));
			}
			return out.toString();
		}
		case "prossimorariselezionabili.php": {
			LocalDate giorno = LocalDate.parse(f.get("giorno"), GIORNO);
			long adesso = Instant.now().getEpochSecond();
			for (LocalTime t = LocalTime.of(9, 0); !t.isAfter(LocalTime.of(18, 30)); t = t.plusMinutes(30)) {
				long orario = giorno.atTime(t).atZone(ZONA).toEpochSecond();
				if (orario > adesso)
					out.append(tag("orario", orario));
			}
			return out.toString();
		}
		case "oraridisponibili.php": {
			String[] servizi = f.get("idsServizi").split(",");
			String tipo = Integer.parseInt(servizi[0]) < 100 ? "parrucchiere" : "estetica";
			LocalDate giorno = LocalDate.parse(f.get("giorno"), GIORNO);
			long inizio = LocalDateTime.of(giorno, LocalTime.parse(f.get("orario"))).atZone(ZONA).toEpochSecond();
			for (Operatore o : operatori) {
				if (!o.tipo().equals(tipo))
					continue;
				long libero = primoLibero(o, inizio, 1800L * servizi.length);
				out.append("<operatore>" + tag("id", o.id()) + tag("nome", o.nome()) + tag("tipo_servizio", o.tipo())
						+ tag("ritardo", (libero - inizio) / 60) + tag("libero", libero == inizio ? 1 : 0) + "</operatore>");
			}
			return out.toString();
		}
		case "prenota.php": {
			if (manca(f, "id_cliente", "id_operatore", "dataora", "servizi", "nome_cliente"))
				return tag("risultato", -1);
			int idCliente, idOperatore;
			long dataora;
			try {
				idCliente = Integer.parseInt(f.get("id_cliente"));
				idOperatore = Integer.parseInt(f.get("id_operatore"));
				dataora = Long.parseLong(f.get("dataora"));
			} catch (NumberFormatException e) {
				return tag("risultato", -1);
			}
			Account a = accounts.stream().filter(x -> x.id() == idCliente).findFirst().orElse(null);
			Operatore o = operatori.stream().filter(x -> x.id() == idOperatore).findFirst().orElse(null);
			if (a == null || o == null)
				return tag("risultato", -1);
			LocalDate giorno = giorno(dataora);
			if (prenotazioni.stream().anyMatch(p -> p.cliente() == a && giorno(p.dataora()).equals(giorno)))
				return tag("risultato", -3);
			long durata = 1800L * f.get("servizi").split(",").length;
			if (primoLibero(o, dataora, durata) != dataora)
				return tag("risultato", -2);
			prenotazioni.add(new Prenotazione(prossimoId, a, f.get("nome_cliente"), o, dataora, durata));
			return tag("risultato", prossimoId++);
		}
		case "prenotazioni.php": {
			prenotazioni.stream().filter(p -> String.valueOf(p.cliente().id()).equals(f.get("id_cliente")))
					.sorted(Comparator.comparingLong(Prenotazione::dataora))
					.forEach(p -> out.append("<prenotazione>" + tag("id", p.id()) + tag("id_cliente", p.cliente().id())
							+ tag("nome_cliente", p.nomeCliente()) + tag("id_operatore", p.operatore().id())
							+ tag("nome_operatore", p.operatore().nome()) + tag("dataora", p.dataora()) + tag("offset", 0)
							+ tag("chiama", 0) + tag("rimosso", 0) + "</prenotazione>"));
			return out.toString();
		}
		case "rimuoviprenotazione.php":
			return tag("risultato", prenotazioni.removeIf(p -> String.valueOf(p.id()).equals(f.get("id_prenotazione"))) ? 1 : 0);
		default:
			return null;
		}
	}

	/** The first time from inizio on when the operator is free for durata seconds. */
	static long primoLibero(Operatore o, long inizio, long durata) {
		long t = inizio;
		boolean spostato = true;
		while (spostato) {
			spostato = false;
			for (Prenotazione p : prenotazioni) {
				if (p.operatore() == o && p.dataora() < t + durata && t < p.fine()) {
					t = p.fine();
					spostato = true;
				}
			}
		}
		return t;
	}

	static LocalDate giorno(long secondi) {
		return Instant.ofEpochSecond(secondi).atZone(ZONA).toLocalDate();
	}

	static boolean manca(Map<String, String> f, String... campi) {
		for (String campo : campi)
			if (f.get(campo) == null || f.get(campo).isEmpty())
				return true;
		return false;
	}

	static String tag(String nome, Object valore) {
		String testo = String.valueOf(valore).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		return "<" + nome + ">" + testo + "</" + nome + ">";
	}

	static void rispondi(HttpExchange ex, int codice, String corpo, String tipo) throws IOException {
		byte[] dati = corpo.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", tipo);
		ex.sendResponseHeaders(codice, dati.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(dati);
		}
	}
}
