package com.dorritra.antoniofederico;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorritra.antoniofederico.beans.Servizio;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * What the tests share: the stand-in server from stubs/ (started once, unless salone.url
 * already points at one) and the steps a user takes in MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Salone {
	protected MainActivity ma;

	@BeforeClass
	public static void avviaServer() throws Exception {
		if (System.getProperty("salone.url") != null)
			return;
		Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/SaloneServer.java", "0", "stubs/salone.txt")
				.redirectErrorStream(true).start();
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		String porta = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine().replace("PORT ", "");
		System.setProperty("salone.url", "http://127.0.0.1:" + porta + "/parrucchiere/mobile/");
		System.setProperty("store.url", "http://127.0.0.1:" + porta + "/store");
	}

	protected MainActivity apri() {
		ma = Robolectric.buildActivity(MainActivity.class).setup().get();
		return ma;
	}

	protected static void aspetta(BooleanSupplier condizione) throws InterruptedException {
		for (int i = 0; i < 200 && !condizione.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condizione.getAsBoolean());
	}

	protected void scrivi(int id, String testo) {
		((EditText) ma.findViewById(id)).setText(testo);
	}

	/** Taps the login button of a new login screen with the given credentials and remember-me. */
	protected void login(String email, String pwd, boolean ricordami) {
		apri();
		((CheckBox) ma.findViewById(R.id.checkBox1)).setChecked(ricordami);
		scrivi(R.id.email, email);
		scrivi(R.id.pwd_et, pwd);
		ma.findViewById(R.id.button1).performClick();
	}

	/** Logs in and waits for the services screen. */
	protected void accedi(String email, String pwd) throws InterruptedException {
		login(email, pwd, false);
		aspetta(() -> ma.findViewById(R.id.lista_date_) != null);
	}

	/** Runs the action and gives the message of the dialog that it opens. */
	protected static String messaggio(Runnable azione) throws InterruptedException {
		AlertDialog prima = ShadowAlertDialog.getLatestAlertDialog();
		azione.run();
		aspetta(() -> ShadowAlertDialog.getLatestAlertDialog() != prima);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	protected ListView lista(int id) {
		return (ListView) ma.findViewById(id);
	}

	/** The text that the adapter's row at the given position shows in the view with the given id. */
	protected static String riga(ListView lista, int posizione, int id) {
		View riga = lista.getAdapter().getView(posizione, null, lista);
		return ((TextView) riga.findViewById(id)).getText().toString();
	}

	protected static void tocca(ListView lista, int posizione) {
		lista.getAdapter().getView(posizione, null, lista).performClick();
	}

	/** On the services screen, taps the services so that only those at the given rows are selected. */
	protected void scegliServizi(Integer... righe) {
		ListView lista = lista(R.id.lista_date_);
		for (int i = 0; i < lista.getAdapter().getCount(); i++) {
			Servizio servizio = (Servizio) lista.getAdapter().getItem(i);
			if (servizio.getTipo() % 2 == 1 && servizio.isSelezionato() != Arrays.asList(righe).contains(i))
				tocca(lista, i);
		}
	}

	/** From the services screen with the taglio chosen, to the operators at the given day and time. */
	protected ListView operatori(int giorno, int orario) throws InterruptedException {
		scegliServizi(3);
		tocca(lista(R.id.lista_date_), 0);
		listaOperatori();
		ma.findViewById(R.id.cambiadataorario_bt).performClick();
		aspetta(() -> lista(R.id.lista_date).getAdapter() != null);
		ListView giorni = lista(R.id.lista_date);
		giorni.performItemClick(null, giorno, giorno);
		aspetta(() -> lista(R.id.lista_orari).getAdapter() != null);
		lista(R.id.lista_orari).performItemClick(null, orario, orario);
		return listaOperatori();
	}

	/** Waits for the operators screen's list and gives it. */
	protected ListView listaOperatori() throws InterruptedException {
		aspetta(() -> lista(R.id.lista_operatori).getAdapter() != null);
		return lista(R.id.lista_operatori);
	}

	/** Books the operator at the given row, day and time, from a new services screen. */
	protected String prenota(int giorno, int orario, int operatore) throws InterruptedException {
		shadowOf(ma).clickMenuItem(3);
		ListView lista = operatori(giorno, orario);
		return messaggio(() -> tocca(lista, operatore));
	}
}
