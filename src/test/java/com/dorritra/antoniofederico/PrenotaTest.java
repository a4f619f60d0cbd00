/*
 * Tests the booking flow through the services, operators and date screens using Salone's helpers.
 * One test covers the selection rules, one changing day and time, and one booking and its
 * conflicts. Bookings made here stay on the shared server, so later logins see these slots taken.
 */
package com.dorritra.antoniofederico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.dorritra.antoniofederico.beans.DataOraPerOrario;
import com.dorritra.antoniofederico.beans.Servizio;

import org.junit.Test;

public class PrenotaTest extends Salone {

	@Test
	public void regoleDeiServizi() throws InterruptedException {
		accedi("cliente@example.com", "segreta");
		ListView lista = lista(R.id.lista_date_);
		// Tapping row 1 must leave that row unselected.
		tocca(lista, 1);
		assertFalse(((Servizio) lista.getAdapter().getItem(1)).isSelezionato());
		// Row 0 is the confirm row: tapping it with rows 3 and 11 chosen must give the mixing
		// error.
		scegliServizi(3, 11);
		assertEquals("Non è possibile selezionare i servizi di Parrucchiere e Stiratura con l'Estetica.", messaggio(() -> tocca(lista, 0)));
		// With no rows passed, every selected service is tapped off.
		scegliServizi();
		assertEquals("Selezionare almeno un servizio", messaggio(() -> tocca(lista, 0)));
		// With only row 11 chosen, the operators offered must be exactly one, Sara.
		scegliServizi(11);
		tocca(lista, 0);
		ListView operatori = listaOperatori();
		assertEquals(1, operatori.getAdapter().getCount());
		assertEquals("Sara", riga(operatori, 0, R.id.nome));
	}

	@Test
	public void cambiaGiornoEOrario() throws InterruptedException {
		accedi("cliente@example.com", "segreta");
		// Picks day row 1 and time row 1. The assertion below expects that second time to be
		// 09:30.
		ListView operatori = operatori(1, 1);
		DataOraPerOrario scelta = (DataOraPerOrario) Controller.getInstance().getSave().getDataoraSelezionate();
		assertTrue(scelta.toString().startsWith("ore 09:30 di "));
		assertEquals(2, operatori.getAdapter().getCount());
		assertEquals("Marco", riga(operatori, 0, R.id.nome));
		assertEquals("Libero", riga(operatori, 0, R.id.libero));
	}

	@Test
	public void prenota() throws InterruptedException {
		accedi("cliente@example.com", "segreta");
		// Books operator row 0 at day row 2 and time row 0.
		assertEquals("Prenotazione effettuata correttamente.", prenota(2, 0, 0));
		// Success leads to the bookings list, so the next booking starts from that screen.
		aspetta(() -> lista(R.id.lista_date_).getAdapter() instanceof PrenotazioniAdapter);
		// Same day with another time and operator, so only the one-booking-per-day rule can refuse
		// it.
		assertEquals("Non è possibile effettuare più di una prenotazione nella stessa giornata.", prenota(2, 1, 1));

		// Anna asks for the slot just booked by the other customer: operator row 0 is busy with a
		// 30-minute wait, and tapping it is refused.
		accedi("anna@example.com", "anna123");
		ListView operatori = operatori(2, 0);
		assertEquals("Occupato", riga(operatori, 0, R.id.libero));
		assertEquals("Attesa: 30 min", riga(operatori, 0, R.id.ritardo));
		assertEquals("Attenzione, qualcuno ha potuto prenotare prima di te.", messaggio(() -> tocca(operatori, 0)));
	}
}
