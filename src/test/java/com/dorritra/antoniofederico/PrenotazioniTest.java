/*
 * Anna books two slots on different days and the bookings list must show both, with Marco at 10:00
 * in row 1. A long press on row 0 followed by confirming the dialog removes that booking, leaving
 * only the one that was in row 1.
 */
package com.dorritra.antoniofederico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListView;

import com.dorritra.antoniofederico.beans.Prenotazione;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class PrenotazioniTest extends Salone {

	/**
	 * Waits for both the bookings adapter and the expected count, since the list can briefly show
	 * another adapter or the old rows.
	 */
	private ListView prenotazioni(int quante) throws InterruptedException {
		aspetta(() -> lista(R.id.lista_date_).getAdapter() instanceof PrenotazioniAdapter && lista(R.id.lista_date_).getCount() == quante);
		return lista(R.id.lista_date_);
	}

	@Test
	public void listaEDisdetta() throws InterruptedException {
		accedi("anna@example.com", "anna123");
		assertEquals("Prenotazione effettuata correttamente.", prenota(3, 0, 1));
		// Day row 4, time row 2, operator row 0 is expected in list row 1, after the day row 3
		// booking.
		assertEquals("Prenotazione effettuata correttamente.", prenota(4, 2, 0));
		ListView lista = prenotazioni(2);
		assertEquals("Marco", riga(lista, 1, R.id.nome));
		assertTrue(riga(lista, 1, R.id.dataora).startsWith("ore 10:00 di "));
		// The id is kept to prove that the remaining booking is the former second one.
		String seconda = ((Prenotazione) lista.getAdapter().getItem(1)).getId();

		// Calls the listener directly with no view, for position 0, the earlier booking.
		lista.getOnItemLongClickListener().onItemLongClick(lista, null, 0, 0);
		AlertDialog domanda = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Vuoi disdire la prenotazione ?", shadowOf(domanda).getMessage());
		// The positive button confirms the cancellation, and its answer opens a new dialog.
		assertEquals("Prenotazione disdetta.", messaggio(() -> domanda.getButton(AlertDialog.BUTTON_POSITIVE).performClick()));
		lista = prenotazioni(1);
		// After removal the former row 1 is now row 0.
		assertEquals(seconda, ((Prenotazione) lista.getAdapter().getItem(0)).getId());
	}
}
