/*
 * Builds the app's single-activity user interface. onCreate sets up the Controller with this
 * activity and opens the login screen. The options menu lists the sections from a string array,
 * and picking one reopens that section at step 0. selectItem inflates the layout for the requested
 * section and step, makes it the whole content view, and passes its root to the Controller method
 * that fills it.
 */
package com.dorritra.antoniofederico;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init(this) runs before the first selectItem, which fetches the Controller through
		// getInstance.
		Controller.init(this);
		selectItem(0, 0);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		String[] sezioni = getResources().getStringArray(R.array.sezioni);
		// Each item's id equals its array index, so getItemId in onOptionsItemSelected is the
		// section position directly. For example, the fourth entry has id 3 and opens the booking
		// flow at step 0.
		for (int i = 0; i < sezioni.length; i++)
			menu.add(Menu.NONE, i, i, sezioni[i]);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		selectItem(item.getItemId(), 0);
		return true;
	}

	/**
	 * Mostra la schermata della sezione (position) e del passo (sub) indicati
	 * 
	 * @param position
	 * @param sub
	 */
	public void selectItem(int position, int sub) {
		Controller controller = Controller.getInstance();
		// A position outside 0 to 3 matches no case and leaves the current screen unchanged.
		switch (position) {
		case 0:
			controller.faiGraficaLogin(mostra(R.layout.login));
			break;
		case 1:
			controller.faiGraficaRegistrazione(mostra(R.layout.registrazione));
			break;
		case 2:
			controller.faiGraficaPrenotazioni(mostra(R.layout.prenotazioni));
			break;
		case 3:
			// sub 0 gives step 1 and sub 1 gives step 3. Any other value gives the prenota_st3_2
			// screen.
			if (sub == 0)
				controller.faiGraficaPrenota_st1(mostra(R.layout.prenota_st1));
			else if (sub == 1)
				controller.faiGraficaPrenota_st3(mostra(R.layout.prenota_st3));
			else
				controller.faiGraficaPrenota_st3_2(mostra(R.layout.prenota_st3_2));
			break;
		}
	}

	private View mostra(int layout) {
		// The layout is inflated without a parent and then replaces the whole content, so each
		// call discards the previous screen's views.
		View rootView = getLayoutInflater().inflate(layout, null);
		setContentView(rootView);
		return rootView;
	}
}
