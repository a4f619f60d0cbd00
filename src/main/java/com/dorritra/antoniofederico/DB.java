/*
 * DB is a singleton client for the salon booking web service. Each request method POSTs
 * url-encoded form fields to a PHP endpoint under urlMobile, parses the XML reply with DOM, and
 * maps its elements into beans from the beans package. No method lets an exception escape: each
 * one catches it, logs it under the "Salone" tag and returns a sentinel instead (an empty or
 * partly filled list, -1, or an Account whose esito is "-1"). The shared operatoriLiberi field is
 * rebuilt by getOrariLiberiOperatori and replaced by an empty list in prenota and
 * rimuoviPrenotazione. getServiziPrenota builds a local service catalogue without any network call
 * and caches it for later calls.
 */
package com.dorritra.antoniofederico;

import android.text.TextUtils;
import android.util.Log;

import com.dorritra.antoniofederico.beans.Account;
import com.dorritra.antoniofederico.beans.DataOraPerGiorno;
import com.dorritra.antoniofederico.beans.DataOraPerOrario;
import com.dorritra.antoniofederico.beans.Operatore;
import com.dorritra.antoniofederico.beans.Prenotazione;
import com.dorritra.antoniofederico.beans.Servizio;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DB {
	/**
	 * Read once, from the system property "salone.url" or the default; every endpoint name is
	 * appended directly, so the value must end with a slash.
	 */
	private final String urlMobile = System.getProperty("salone.url", "http://salone.example/parrucchiere/mobile/");
	private ArrayList<Integer> serviziSelezionati = new ArrayList<Integer>();
	/**
	 * Holds the list built by the most recent getOrariLiberiOperatori call until prenota or
	 * rimuoviPrenotazione swaps in a new empty list.
	 */
	ArrayList<Operatore> operatoriLiberi = null;
	/**
	 * Stays null until the first getServiziPrenota call; after that the same list object is
	 * returned to every caller.
	 */
	private ArrayList<Servizio> allServizi = null;

	/**
	 * Only an esito of "1" leads to the other fields being read. Any exception, such as a network
	 * error or a missing or empty esito, id or user element (item(0) or getFirstChild returns
	 * null), leaves esito set to "-1". On Android, a call made from the main thread fails with
	 * NetworkOnMainThreadException and ends the same way.
	 */
	public Account login(String user, String pwd){
		Account a = new Account();
		try {
			URL url = new URL(urlMobile+"login.php");
			URLConnection connection = url.openConnection();
			connection.setDoInput (true);
			connection.setDoOutput (true);
			connection.setUseCaches (false);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			DataOutputStream printout = new DataOutputStream(connection.getOutputStream());
			String parametri = "user="+URLEncoder.encode(user, "UTF-8")+"&pwd="+URLEncoder.encode(pwd, "UTF-8");
			// The pattern runs from "&pwd=" to the end of the string; since pwd is the last field,
			// only the password value is masked in the log.
			Log.d("Salone", "parametri: " + parametri.replaceFirst("&pwd=.*$", "&pwd=***"));
			printout.writeBytes(parametri);
			printout.flush();
			printout.close();
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			// getInputStream sends the request written above and blocks until the reply arrives,
			// so the body must be fully written and closed before this point.
			Document doc = db.parse(connection.getInputStream());
			// Merges adjacent text nodes, so getFirstChild below returns an element's whole text
			// rather than a fragment.
			doc.getDocumentElement().normalize();
			a.setEsito(doc.getElementsByTagName("esito").item(0).getFirstChild().getNodeValue());
			// For any other esito the Account carries only esito, and its remaining fields keep
			// whatever defaults Account gives them.
			if(!a.getEsito().equals("1"))
				return a;
			a.setId(doc.getElementsByTagName("id").item(0).getFirstChild().getNodeValue());
			a.setUser(doc.getElementsByTagName("user").item(0).getFirstChild().getNodeValue());
			// The optional fields are read only when their element has content. An empty element
			// has no first child, so it is skipped instead of throwing, but a missing element
			// still throws on item(0).
			if(doc.getElementsByTagName("nome").item(0).getFirstChild() != null)
				a.setNome(doc.getElementsByTagName("nome").item(0).getFirstChild().getNodeValue());
			if(doc.getElementsByTagName("telefono").item(0).getFirstChild() != null)
				a.setTelefono(doc.getElementsByTagName("telefono").item(0).getFirstChild().getNodeValue());
			if(doc.getElementsByTagName("attivo").item(0).getFirstChild() != null)
				a.setAttivo(doc.getElementsByTagName("attivo").item(0).getFirstChild().getNodeValue());
			if(doc.getElementsByTagName("note").item(0).getFirstChild() != null)
				a.setNote(doc.getElementsByTagName("note").item(0).getFirstChild().getNodeValue());
		} catch (Exception e) {
			a.setEsito("-1");	
			Log.e("Salone", "ERRORE: " + e);
		}
		return a;
	}
	
	/**
	 * Each prenotazione element becomes one Prenotazione, and all nine child tags must be present
	 * and non-empty. If one is not, the exception ends the loop and the list returned holds only
	 * the bookings parsed before it; with no bookings or a failed request the list is empty.
	 */
	public ArrayList<Prenotazione> getPrenotazioni(String idCliente){
		ArrayList<Prenotazione> ps = new ArrayList<Prenotazione>();
		try {
			URL url = new URL(urlMobile+"prenotazioni.php");
			URLConnection connection = url.openConnection();
			connection.setDoInput (true);
			connection.setDoOutput (true);
			connection.setUseCaches (false);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			DataOutputStream printout = new DataOutputStream(connection.getOutputStream());
			String parametri = "id_cliente="+URLEncoder.encode(idCliente, "UTF-8");
			Log.d("Salone", "parametri: " + parametri);
			printout.writeBytes(parametri);
			printout.flush();
			printout.close();
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(connection.getInputStream());
			doc.getDocumentElement().normalize();
			NodeList prenotazioni = doc.getElementsByTagName("prenotazione");
			for(int i=0;i<prenotazioni.getLength();i++){
				Prenotazione p = new Prenotazione();			
				// Element.getElementsByTagName searches all descendants, so item(0) takes the
				// first matching tag inside this booking.
				Element elemento = (Element) prenotazioni.item(i);
				p.setId(elemento.getElementsByTagName("id").item(0).getFirstChild().getNodeValue());
				p.setId_cliente(elemento.getElementsByTagName("id_cliente").item(0).getFirstChild().getNodeValue());
				p.setNome_cliente(elemento.getElementsByTagName("nome_cliente").item(0).getFirstChild().getNodeValue());
				p.setId_operatore(elemento.getElementsByTagName("id_operatore").item(0).getFirstChild().getNodeValue());
				p.setNome_operatore(elemento.getElementsByTagName("nome_operatore").item(0).getFirstChild().getNodeValue());
				p.setDataora(elemento.getElementsByTagName("dataora").item(0).getFirstChild().getNodeValue());
				p.setOffset(elemento.getElementsByTagName("offset").item(0).getFirstChild().getNodeValue());
				p.setChiama(elemento.getElementsByTagName("chiama").item(0).getFirstChild().getNodeValue());
				p.setRimosso(elemento.getElementsByTagName("rimosso").item(0).getFirstChild().getNodeValue());
				ps.add(p);
			}
		} catch (Exception e) {
			Log.e("Salone", "ERRORE: " + e);
		}
		return ps;
	}
	
	//Restituisce gli operatori con la loro disponibilità per i servizi, il giorno e l'orario indicati
	public ArrayList<Operatore> getOrariLiberiOperatori(ArrayList<String> idsServizi, Date date){
		// The shared field is replaced before the request, so on failure it holds an empty or
		// partial list, and the returned object is that same list.
		operatoriLiberi = new ArrayList<Operatore>();
		try {
			URL url = new URL(urlMobile+"oraridisponibili.php");
			URLConnection connection = url.openConnection();
			connection.setDoInput (true);
			connection.setDoOutput (true);
			connection.setUseCaches (false);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			DataOutputStream printout = new DataOutputStream(connection.getOutputStream());
			// Service ids are joined with commas, for example ["2","6"] becomes "2,6", which
			// URL-encodes to "2%2C6".
			String stringaArray = TextUtils.join(",", idsServizi);
			// giorno and orario both come from the same Date, formatted in the device's default
			// time zone; a Date at half past two in the afternoon gives orario "14:30".
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
			String data = sdf.format(date);
			sdf = new SimpleDateFormat("HH:mm");
			String ora = sdf.format(date);
			String parametri = "idsServizi="+URLEncoder.encode(stringaArray, "UTF-8")+"&giorno="+URLEncoder.encode(data, "UTF-8")+"&orario="+URLEncoder.encode(ora, "UTF-8");
			Log.d("Salone", "parametri: " + parametri);
			printout.writeBytes(parametri);
			printout.flush();
			printout.close();
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(connection.getInputStream());
			doc.getDocumentElement().normalize();
			NodeList operatori = doc.getElementsByTagName("operatore");
			for(int i=0;i<operatori.getLength();i++){
				Operatore o = new Operatore();
				Element elemento = (Element) operatori.item(i);
				o.setIdOperatore(elemento.getElementsByTagName("id").item(0).getFirstChild().getNodeValue());
				o.setNome(elemento.getElementsByTagName("nome").item(0).getFirstChild().getNodeValue());
				o.setTipo_servizio(elemento.getElementsByTagName("tipo_servizio").item(0).getFirstChild().getNodeValue());
				o.setRitardo(elemento.getElementsByTagName("ritardo").item(0).getFirstChild().getNodeValue());
				o.setLibero(elemento.getElementsByTagName("libero").item(0).getFirstChild().getNodeValue());
				operatoriLiberi.add(o);
			}
		} catch (Exception e) {
			Log.e("Salone", "ERRORE: " + e);
		}
		return operatoriLiberi;
	}
	
	//Restituisce i prossimi giorni selezionabili forniti dal server
	public ArrayList<DataOraPerGiorno> getProssimiNGiorniSelezionabili(){
		// Each giorno element's text goes unchanged into DataOraPerGiorno; if the first one fails,
		// the result is empty.
		ArrayList<DataOraPerGiorno> giorni = new ArrayList<DataOraPerGiorno>();
		try {
			URL url = new URL(urlMobile+"prossimedateselezionabili.php");
			URLConnection connection = url.openConnection();
			connection.setDoInput (true);
			connection.setDoOutput (true);
			connection.setUseCaches (false);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			DataOutputStream printout = new DataOutputStream(connection.getOutputStream());
			// The body is empty, but because doOutput is set, writing to the output stream still
			// sends the request as a POST.
			String parametri = "";
			Log.d("Salone", "parametri: " + parametri);
			printout.writeBytes(parametri);
			printout.flush();
			printout.close();
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(connection.getInputStream());
			doc.getDocumentElement().normalize();
			NodeList stringheDate = doc.getElementsByTagName("giorno");
			for(int i=0;i<stringheDate.getLength();i++){
				Node n = stringheDate.item(i);
				DataOraPerGiorno d = new DataOraPerGiorno(n.getFirstChild().getNodeValue());
				giorni.add(d);
			}
		} catch (Exception e) {
			Log.e("Salone", "ERRORE: " + e);
		}
		return giorni;
	}
	
	//Restituisce i prossimi orari selezionabili del giorno indicato
	public ArrayList<DataOraPerOrario> getProssimiNOrariSelezionabili(String giorno){
		// Each orario element carries a count of seconds. A non-numeric value throws
		// NumberFormatException, which stops the loop and leaves the slots parsed before it.
		ArrayList<DataOraPerOrario> orari = new ArrayList<DataOraPerOrario>();
		try {
			URL url = new URL(urlMobile+"prossimorariselezionabili.php");
			URLConnection connection = url.openConnection();
			connection.setDoInput (true);
			connection.setDoOutput (true);
			connection.setUseCaches (false);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			DataOutputStream printout = new DataOutputStream(connection.getOutputStream());
			String parametri = "giorno="+URLEncoder.encode(giorno, "UTF-8");
			Log.d("Salone", "parametri: " + parametri);
			printout.writeBytes(parametri);
			printout.flush();
			printout.close();
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(connection.getInputStream());
			doc.getDocumentElement().normalize();
			NodeList stringheDate = doc.getElementsByTagName("orario");
			for(int i=0;i<stringheDate.getLength();i++){
				Node n = stringheDate.item(i);
				long tempoUnix = Long.parseLong(n.getFirstChild().getNodeValue());
				// Seconds are turned into milliseconds, for example 90 becomes 90000.
				DataOraPerOrario d = new DataOraPerOrario(tempoUnix*1000); //perchè voglio i millisecondi
				orari.add(d);
			}
		} catch (Exception e) {
			Log.e("Salone", "ERRORE: " + e);
		}
		return orari;
	}
	
	/**
	 * Returns the integer in the first risultato element. Any failure returns -1, so a risultato
	 * of -1 from the server cannot be told apart from a failed request.
	 */
	public int prenota(String id_cliente, String id_operatore, String data_ora, ArrayList<String> idsServizi, String nomeCliente){
		operatoriLiberi = new ArrayList<Operatore>();
		try {
			URL url = new URL(urlMobile+"prenota.php");
			URLConnection connection = url.openConnection();
			connection.setDoInput (true);
			connection.setDoOutput (true);
			connection.setUseCaches (false);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			DataOutputStream printout = new DataOutputStream(connection.getOutputStream());
			String stringaArray = TextUtils.join(",", idsServizi);
			// data_ora is sent exactly as the caller passes it, and the service ids are
			// comma-joined the same way as in getOrariLiberiOperatori.
			String parametri = "id_cliente="+URLEncoder.encode(id_cliente, "UTF-8")+"&id_operatore="+URLEncoder.encode(id_operatore, "UTF-8")+"&dataora="+URLEncoder.encode(data_ora, "UTF-8")+"&servizi="+URLEncoder.encode(stringaArray, "UTF-8")+"&nome_cliente="+URLEncoder.encode(nomeCliente, "UTF-8");
			Log.d("Salone", "parametri: " + parametri);
			printout.writeBytes(parametri);
			printout.flush();
			printout.close();
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(connection.getInputStream());
			doc.getDocumentElement().normalize();
			// The return sits inside the try, so a missing, empty or non-integer risultato drops
			// through to the -1 below.
			return Integer.parseInt(doc.getElementsByTagName("risultato").item(0).getFirstChild().getNodeValue());
		} catch (Exception e) {
			Log.e("Salone", "ERRORE: " + e);
		}
		return -1;
	}
	
	/**
	 * Follows the same request and risultato parsing as prenota, with the booking id as the only
	 * field.
	 */
	public int rimuoviPrenotazione(String id_prenotazione){
		operatoriLiberi = new ArrayList<Operatore>();
		try {
			URL url = new URL(urlMobile+"rimuoviprenotazione.php");
			URLConnection connection = url.openConnection();
			connection.setDoInput (true);
			connection.setDoOutput (true);
			connection.setUseCaches (false);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			DataOutputStream printout = new DataOutputStream(connection.getOutputStream());
			String parametri = "id_prenotazione="+URLEncoder.encode(id_prenotazione, "UTF-8");
			Log.d("Salone", "parametri: " + parametri);
			printout.writeBytes(parametri);
			printout.flush();
			printout.close();
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(connection.getInputStream());
			doc.getDocumentElement().normalize();
			return Integer.parseInt(doc.getElementsByTagName("risultato").item(0).getFirstChild().getNodeValue());
		} catch (Exception e) {
			Log.e("Salone", "ERRORE: " + e);
		}
		return -1;
	}
	
	/**
	 * Returns the server's risultato for the sign-up, or -1 when the request or parsing fails.
	 */
	public int registrazione(String nome, String telefono, String userEmail, String pwd){
		try {
			URL url = new URL(urlMobile+"registrazione.php");
			URLConnection connection = url.openConnection();
			connection.setDoInput (true);
			connection.setDoOutput (true);
			connection.setUseCaches (false);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			DataOutputStream printout = new DataOutputStream(connection.getOutputStream());
			String parametri = "nome="+URLEncoder.encode(nome, "UTF-8")+"&telefono="+URLEncoder.encode(telefono, "UTF-8")+"&userEmail="+URLEncoder.encode(userEmail, "UTF-8")+"&pwd="+URLEncoder.encode(pwd, "UTF-8");
			// pwd is again the last field, so the pattern masks only its value.
			Log.d("Salone", "parametri: " + parametri.replaceFirst("&pwd=.*$", "&pwd=***"));
			printout.writeBytes(parametri);
			printout.flush();
			printout.close();
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(connection.getInputStream());
			doc.getDocumentElement().normalize();
			return Integer.parseInt(doc.getElementsByTagName("risultato").item(0).getFirstChild().getNodeValue());
		} catch (Exception e) {
			Log.e("Salone", "ERRORE: " + e);
		}
		return -1;
	}

	private static DB instance;
	
	/**
	 * With the constructor private, getInstance is the only way to obtain an instance.
	 */
	private DB(){
	}
	
	/**
	 * The first call creates the instance and later calls return it, so the cached catalogue and
	 * operatoriLiberi are shared by every caller.
	 */
	public static DB getInstance(){
		if (instance == null)
			instance = new DB();
		return instance;
	}
	
	/**
	 * Turns a parsed document into a single log line: the XML declaration is omitted and every CR
	 * and LF is removed. Errors are logged by message only.
	 */
	public void stampaXML(Document root){
		try {
			TransformerFactory tf = TransformerFactory.newInstance();
		    Transformer transformer = tf.newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter writer = new StringWriter();
			transformer.transform(new DOMSource(root), new StreamResult(writer));
			String output = writer.getBuffer().toString().replaceAll("\n|\r", "");
			Log.i("Salone", output);
		} catch (Exception e) {
			Log.e("Salone",e.getMessage());
		} 
	}
	
	
	/**
	 * Echoes each line to standard output until the stream ends, decoding with the platform
	 * default charset. The stream is used up afterwards, so it cannot also be parsed.
	 */
	public void stampaInputStream(InputStream is) throws IOException{
		BufferedReader in = new BufferedReader(new InputStreamReader(is));
		String line = null;
		while ((line = in.readLine()) != null) {
		  System.out.println(line);
		}
	}
	

	/**
	 * Builds seventeen entries in a fixed order on the first call and returns the cached list
	 * afterwards. Ten entries come first, then seven under the estetica comment whose second
	 * arguments run from 101 to 107 and whose third argument is 3.
	 */
	public ArrayList<Servizio> getServiziPrenota(){
		if(allServizi != null)
			return allServizi;
		allServizi = new ArrayList<Servizio>();
		//Inserisco i normali servizi
		allServizi.add(new Servizio(R.drawable.conferma_st, 0, 2));
		allServizi.add(new Servizio(R.drawable.parrucchiere, 0, 0));
		allServizi.add(new Servizio(R.drawable.shampoo, 1, 1));
		allServizi.add(new Servizio(R.drawable.taglio, 2, 1));
		allServizi.add(new Servizio(R.drawable.coloreepiega, 3, 1));
		allServizi.add(new Servizio(R.drawable.barba, 6, 1));
		allServizi.add(new Servizio(R.drawable.stiratura, 0, 0));
		allServizi.add(new Servizio(R.drawable.acaldo, 7, 1));
		allServizi.add(new Servizio(R.drawable.keratina, 8, 1));
		allServizi.add(new Servizio(R.drawable.estetica, 0, 0));
		//Inserisco i servizi dell'estetica
		allServizi.add(new Servizio(R.drawable.puliziaviso,101, 3));
		allServizi.add(new Servizio(R.drawable.manicure,102, 3));
		allServizi.add(new Servizio(R.drawable.pedicure,103, 3));
		allServizi.add(new Servizio(R.drawable.cerettacompleta,104, 3));
		allServizi.add(new Servizio(R.drawable.cerettaascellareebraccia,105, 3));
		allServizi.add(new Servizio(R.drawable.cerettamezzagamba,106, 3));
		allServizi.add(new Servizio(R.drawable.baffetto,107, 3));
		return allServizi;
	}
	
}
