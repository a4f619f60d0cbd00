/*
 * Tests login and registration through the real screens, against the server that Salone starts.
 * Results are read either from the msg_tv text or from the message of the dialog each action
 * opens. The expected texts depend on the accounts held in the server's data.
 */
package com.dorritra.antoniofederico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;

public class LoginTest extends Salone {

	/**
	 * Reads from ma, so the text comes from whichever screen the last apri or click left showing.
	 */
	private String testo(int id) {
		return ((TextView) ma.findViewById(id)).getText().toString();
	}

	/**
	 * The wait ends only on a non-empty message that is not the "Ciao" greeting, so it stops on
	 * the error text.
	 */
	private String loginErrato(String email, String pwd) throws InterruptedException {
		login(email, pwd, false);
		aspetta(() -> !testo(R.id.msg_tv).isEmpty() && !testo(R.id.msg_tv).startsWith("Ciao"));
		return testo(R.id.msg_tv);
	}

	@Test
	public void loginRiuscitoEErrato() throws InterruptedException {
		// accedi returns once lista_date_ exists. There, that list must be showing the services
		// adapter.
		accedi("cliente@example.com", "segreta");
		assertTrue(lista(R.id.lista_date_).getAdapter() instanceof PrenotaAdapter);
		assertEquals("User o Password errati!", loginErrato("cliente@example.com", "sbagliata"));
		assertEquals("Account disattivato!", loginErrato("luca@example.com", "luca123"));
	}

	@Test
	public void ricordamiEDimentica() throws InterruptedException {
		// The remember-me box is checked, and the wait ensures the login finished before a fresh
		// activity is opened.
		login("anna@example.com", "anna123", true);
		aspetta(() -> ma.findViewById(R.id.lista_date_) != null);

		// A new activity has new views, so the filled fields and greeting can only come from what
		// the previous login saved.
		apri();
		assertEquals("anna@example.com", testo(R.id.email));
		assertEquals("anna123", testo(R.id.pwd_et));
		assertEquals("Ciao Anna", testo(R.id.msg_tv));
		// Reset clears the saved login, as the next fresh activity shows with empty fields.
		ma.findViewById(R.id.reset).performClick();

		apri();
		assertEquals("", testo(R.id.email));
		assertEquals("", testo(R.id.pwd_et));
		assertEquals("", testo(R.id.msg_tv));
	}

	/**
	 * Both password fields get "rosa", so only the phone and email decide the outcome.
	 */
	private String registra(String cellulare, String email) throws InterruptedException {
		apri();
		ma.findViewById(R.id.registrati).performClick();
		scrivi(R.id.nome_tv, "Maria");
		scrivi(R.id.EditText04, cellulare);
		scrivi(R.id.email, email);
		scrivi(R.id.pwd_et, "rosa");
		scrivi(R.id.EditText02, "rosa");
		return messaggio(() -> ma.findViewById(R.id.button1).performClick());
	}

	@Test
	public void registrazione() throws InterruptedException {
		// nanoTime makes the email new on each run, so the first valid registration succeeds even
		// on a server reused through salone.url.
		String email = "nuova" + System.nanoTime() + "@example.com";
		// A phone number with a letter gets the warning and leaves the email unused for the next
		// call.
		assertEquals("Avviso:\nIl cellulare è errato.", registra("33a", email));
		assertTrue(registra("3339876543", email).startsWith("Registrazione effettuata correttamente"));
		// Waits for the login screen with its registrati button before registering the same email
		// again.
		aspetta(() -> ma.findViewById(R.id.registrati) != null);
		assertEquals("Registrazione NON effettuata.\nEmail già registrata.", registra("3339876543", email));
	}
}
