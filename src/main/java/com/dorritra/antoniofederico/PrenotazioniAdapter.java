/*
 * Shows a customer's bookings as list rows with the operator's name and the date and time. The
 * time arrives as text in seconds and is turned into milliseconds for DataOraPerOrario, whose
 * toString is displayed.
 */
package com.dorritra.antoniofederico;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorritra.antoniofederico.beans.DataOraPerOrario;
import com.dorritra.antoniofederico.beans.Prenotazione;

import java.util.ArrayList;

public class PrenotazioniAdapter extends ArrayAdapter<Prenotazione> {
	private int resource;

	public PrenotazioniAdapter(Context context, int resource, ArrayList<Prenotazione> prenotazioni) {
		super(context, resource, prenotazioni);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
		// Long.parseLong throws NumberFormatException if dataora is not a whole number, and the
		// row then fails to render. A valid value such as "1700000000" becomes 1700000000000 ms.
		Prenotazione prenotazione = getItem(position);
		((TextView) convertView.findViewById(R.id.nome)).setText(prenotazione.getNome_operatore());
		// dataora arriva in secondi unix
		DataOraPerOrario dataora = new DataOraPerOrario(Long.parseLong(prenotazione.getDataora()) * 1000);
		((TextView) convertView.findViewById(R.id.dataora)).setText(dataora.toString());
		// The view is returned with both texts rewritten, so a recycled row shows only this
		// booking.
		return convertView;
	}
}
