/*
 * Shows operators as list rows with the name, a free or busy label and the wait in minutes.
 * Tapping a row reads the date and time held in the Controller's save, converts it to unix seconds
 * and passes it as text, with the operator id, to faiGraficaPrenota_st4.
 */
package com.dorritra.antoniofederico;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorritra.antoniofederico.beans.Operatore;

import java.util.ArrayList;

public class OperatoriAdapter extends ArrayAdapter<Operatore> {
	/**
	 * Layout id used to inflate each row that has no recycled view.
	 */
	private int resource;

	public OperatoriAdapter(Context context, int resource, ArrayList<Operatore> operatori) {
		super(context, resource, operatori);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled. Every field and the listener are rewritten below, so a reused view
		// shows only this item.
		if (convertView == null)
			convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
		// The label is "Libero" only when getLibero is exactly "1". Any other text, such as "0",
		// gives "Occupato".
		final Operatore operatore = getItem(position);
		((TextView) convertView.findViewById(R.id.nome)).setText(operatore.getNome());
		((TextView) convertView.findViewById(R.id.libero)).setText(operatore.getLibero().equals("1") ? "Libero" : "Occupato");
		((TextView) convertView.findViewById(R.id.ritardo)).setText("Attesa: " + operatore.getRitardo() + " min");
		// A new listener is set on every call, so a recycled row books the operator it now shows,
		// not the one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Controller controller = Controller.getInstance();
				// Il server vuole la data e l'ora in secondi unix
				long dataora = controller.getSave().getDataoraSelezionate().getTime() / 1000;
				// Integer division drops the milliseconds. For example, 1700000000999 ms becomes
				// "1700000000".
				controller.faiGraficaPrenota_st4(operatore.getIdOperatore(), dataora + "");
			}
		});
		return convertView;
	}
}
