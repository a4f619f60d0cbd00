/*
 * Wires the widgets of the login, registration, bookings and multi-step booking screens to DB
 * calls, through one shared Controller that init creates and getInstance returns. Each DB or
 * network call runs on a new worker thread, and every widget change or dialog is posted back with
 * ma.runOnUiThread. The screens pass state to each other only through the Save object: the root
 * view, the logged-in account, the bookings list and the chosen date and time. The booking flow
 * goes st1 (service list), st2 (check the selection), st3 (operators for the saved date and time),
 * st3_2 (pick a day and time, then back through selectItem(3, 1)) and st4 (book). init must run
 * before getInstance, because until then getInstance returns null.
 */
package com.dorritra.antoniofederico;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorritra.antoniofederico.beans.Account;
import com.dorritra.antoniofederico.beans.DataOraPerGiorno;
import com.dorritra.antoniofederico.beans.DataOraPerOrario;
import com.dorritra.antoniofederico.beans.Operatore;
import com.dorritra.antoniofederico.beans.Prenotazione;
import com.dorritra.antoniofederico.beans.Save;
import com.dorritra.antoniofederico.beans.Servizio;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.net.URL;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * The private constructors mean init is the only way to build an instance, so every screen shares
 * one DB reference and one Save.
 */
public class Controller {
	/**
	 * Stays null until the first init call.
	 */
	private static Controller instance;

	/**
	 * Replaced on each later init, so dialogs and navigation always go to the activity given most
	 * recently.
	 */
	private MainActivity ma;
	private DB db;

	/**
	 * Made once in the constructor and never replaced, so the account and booking choices outlive
	 * init calls that only swap the activity.
	 */
	private Save save;

	/**
	 * Costruttore
	 */
	private Controller() {
	}

	/**
	 * Costruttore
	 */
	private Controller(MainActivity ma, DB db) {
		save = new Save();
		this.ma = ma;
		this.db = db;
	}

	/**
	 * Faccio la grafica, il controllo delle TextView dell'activity di Login e/o
	 * Registrazione
	 * 
	 * @param rootView
	 */
	public void faiGraficaLogin(final View rootView) {
		Log.d("Paolo", "start: faiGraficaLogin()");
		save.setRootView(rootView);

		Button login_bt = (Button) rootView.findViewById(R.id.button1);
		Button rimuovi_bt = (Button) rootView.findViewById(R.id.reset);
		final EditText user_et = (EditText) rootView.findViewById(R.id.email);
		final EditText pwd_et = (EditText) rootView.findViewById(R.id.pwd_et);
		final TextView msg_tv = (TextView) rootView.findViewById(R.id.msg_tv);
		final TextView newVersion = (TextView) rootView.findViewById(R.id.newVersion);
		final CheckBox checkBox1 = (CheckBox) rootView.findViewById(R.id.checkBox1);
		TextView registrati = (TextView) rootView.findViewById(R.id.registrati);

		// Controllo se c'è una nuova versione dell'App
		new Thread() {
			public void run() {
				// The connectivity check runs first, so the page fetch in isNuovaVersioneApp is
				// skipped when offline. Both run off the UI thread because that fetch can block
				// for up to 30 seconds. The link and the text are set only when a newer version is
				// found.
				if (isConnessioneInternet() && isNuovaVersioneApp()) {
					// The Thread object is used only as a Runnable and is never started. run
					// executes on the UI thread, which is required for widget changes.
					ma.runOnUiThread(new Thread() {
						public void run() {
							newVersion.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dorritra.antoniofederico&hl=it"));
									ma.startActivity(intent);
								}
							});
							newVersion.setText("CLICCA QUI ED AGGIORNATI");
						}
					});
				}
			}
		}.start();

		// Se clicco su registrati, apro il frame di registrazione
		registrati.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ma.runOnUiThread(new Thread() {

					public void run() {
						ma.selectItem(1, 0);
					}
				});
			}
		});

		/*
		 * Controllo le credenziali in memoria
		 */
		String[] loginin = leggiLogininFile();
		// A null result means there is no saved file or reading it failed. Otherwise the array has
		// two entries, and either can be null if the file is short.
		if (loginin != null) {
			user_et.setText(loginin[0]);
			pwd_et.setText(loginin[1]);
			checkBox1.setChecked(true);
		} else {
			checkBox1.setChecked(false);
		}
		// An account with a non-empty id from an earlier login in this process gets a greeting
		// with its name.
		if (!save.getAccount().getId().equals(""))
			msg_tv.setText("Ciao " + save.getAccount().getNome());

		/*
		 * Azione del Bottone rimuovi
		 */
		rimuovi_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empty lines are written instead of deleting the file, so the next
				// leggiLogininFile still returns an array. On the next load the fields are filled
				// with "" and the box is ticked.
				scriviLogininFile("", "");
				user_et.setText("");
				pwd_et.setText("");
				msg_tv.setText("");
				checkBox1.setChecked(true);
				save.setAccount(new Account());
			}
		});

		/*
		 * Azione del Bottone Login
		 */
		login_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checked on the UI thread before any worker starts, so an offline press shows a
				// message without calling DB.
				if (!isConnessioneInternet()) {
					msg_tv.setText("Internet assente!");
					return;
				}
				Thread thread = new Thread() {
					public void run() {
						Account account = db.login(user_et.getText().toString(), pwd_et.getText().toString());
						try {
							// esito is a text code. -1, 0, 1 and 2 each have a branch, and any
							// other number, such as "3", matches no case and shows nothing. Text
							// that is not numeric, or null, goes to the catch below.
							switch (Integer.parseInt(account.getEsito())) {
							case -1:
								ma.runOnUiThread(new Thread() {

									public void run() {
										msg_tv.setText("Si è verificato un errore!");
									}
								});
								break;

							case 0:
								ma.runOnUiThread(new Thread() {

									public void run() {
										msg_tv.setText("User o Password errati!");
									}
								});
								break;

							case 1:
								// Stored in Save before navigating, because later steps read the
								// account id and name from there. Credentials are written only
								// when the box is ticked. Otherwise login.txt keeps whatever it
								// held.
								save.setAccount(account);
								if (checkBox1.isChecked())
									scriviLogininFile(user_et.getText().toString(), pwd_et.getText().toString());
								ma.runOnUiThread(new Thread() {
									public void run() {
										ma.selectItem(3, 0);
									}
								});
								break;

							case 2:
								ma.runOnUiThread(new Thread() {

									public void run() {
										msg_tv.setText("Account disattivato!");
									}
								});
								break;
							}
						} catch (NumberFormatException e) {
							e.printStackTrace();
							Log.e("Paolo", "ERRORE: NumberFormatException");
							ma.runOnUiThread(new Thread() {

								public void run() {
									msg_tv.setText("Si è verificato un errore!");
								}
							});
						}
					}
				};
				thread.start();
			}
		});
		Log.d("Paolo", "stop: faiGraficaLogin()");
	}

	/**
	 * Intercetto i click delle TextView dell'activity di Prenotazioni
	 * 
	 * @param rootView
	 */
	public void faiGraficaPrenotazioni(final View rootView) {
		Log.d("Paolo", "start: faiGraficaPrenotazioni()");
		save.setRootView(rootView);

		// Bookings for the current account id are fetched off the UI thread and stored in Save.
		// The adapter is then built from save.getPrenotazioni().
		new Thread() {

			public void run() {
				save.setPrenotazioni(db.getPrenotazioni(save.getAccount().getId()));
				ma.runOnUiThread(new Thread() {
					public void run() {
						ListView lista_date = (ListView) rootView.findViewById(R.id.lista_date_);
						lista_date.setAdapter(new PrenotazioniAdapter(rootView.getContext(), R.layout.prenotazione_inlist, save.getPrenotazioni()));
						lista_date.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

							public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
								// Captured as final so the dialog button and the worker thread
								// that cancels the booking can use it.
								final Prenotazione prenotazione = (Prenotazione) parent.getAdapter().getItem(position);
								AlertDialog.Builder builder = new AlertDialog.Builder(ma);
								builder.setMessage("Vuoi disdire la prenotazione ?");
								builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										new Thread() {
											public void run() {
												// Only a result of 1 counts as success. On success
												// the screen is rebuilt through selectItem(2, 0),
												// the same call faiGraficaPrenota_st4 makes after
												// booking.
												if (db.rimuoviPrenotazione(prenotazione.getId()) == 1) {
													inviaMessaggio("OK", "Prenotazione disdetta.");
													ma.runOnUiThread(new Thread() {
														public void run() {
															ma.selectItem(2, 0);
														}
													});
												} else {
													inviaMessaggio("OK", "Spiacente, si è verificato un errore.");
												}
											}
										}.start();
									}
								});
								builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
									}
								});
								// Creo e mostro il dialog
								builder.create().show();
								return false;
							}
						});
					}
				});
			}
		}.start();
		Log.d("Paolo", "stop: faiGraficaPrenotazioni()");
	}

	/**
	 * 1° step | Intercetto i click delle TextView dell'activity di Prenotazione
	 * 
	 * @param rootView
	 */
	public void faiGraficaPrenota_st1(View rootView) {
		Log.d("Paolo", "start: faiGraficaPrenota_st1()");
		save.setRootView(rootView);

		ListView lista_date = (ListView) rootView.findViewById(R.id.lista_date_);
		// This DB call runs on the UI thread. Later steps learn the chosen services only from
		// isSelezionato on the objects that db.getServiziPrenota() returns.
		lista_date.setAdapter(new PrenotaAdapter(rootView.getContext(), R.layout.prenota_inlist, db.getServiziPrenota()));
		Log.d("Paolo", "stop: faiGraficaPrenota_st1()");
	}

	/**
	 * 2° step | Intercetto i click delle TextView dell'activity di Prenotazione
	 * dopo aver scelto gli stessi.
	 * 
	 */
	public void faiGraficaPrenota_st2() {
		Log.d("Paolo", "start: faiGraficaPrenota_st2()");

		ArrayList<Servizio> servizi = db.getServiziPrenota();
		// Tengo gli ID dei servizi selezionati
		ArrayList<String> ids = new ArrayList<String>();
		// Ids above 100 and ids below 100 form two groups that cannot be mixed, and an id of
		// exactly 100 sets neither flag. For example, ids 5 and 120 set both flags and show the
		// error, while 5 and 7 pass.
		boolean servizioSopra = false;
		boolean servizioSotto = false;
		for (Servizio servizio : servizi) {
			if (servizio.isSelezionato()) {
				ids.add(servizio.getIdServizio() + "");
				if (servizio.getIdServizio() > 100)
					servizioSopra = true;
				if (servizio.getIdServizio() < 100)
					servizioSotto = true;
			}
		}
		// The mixed-group check comes before the empty check. Since an empty selection sets
		// neither flag, each case gets its own message.
		if (servizioSopra && servizioSotto) {
			inviaMessaggio("OK", "Non è possibile selezionare i servizi di Parrucchiere e Stiratura con l'Estetica.");
		} else if (ids.size() == 0) {
			inviaMessaggio("OK", "Selezionare almeno un servizio");
		} else {
			ma.runOnUiThread(new Thread() {

				public void run() {
					ma.selectItem(3, 1);
				}
			});
		}
		Log.d("Paolo", "stop: faiGraficaPrenota_st2()");
	}

	/**
	 * 3° step | Intercetto i click delle TextView dell'activity di Prenotazione
	 * dopo aver scelto gli stessi e la data e l'ora.
	 * 
	 */
	public void faiGraficaPrenota_st3(final View rootView) {
		Log.d("Paolo", "start: faiGraficaPrenota_st3()");
		save.setRootView(rootView);

		// The selected ids are collected on the calling thread and made final, so the worker below
		// can read them.
		ArrayList<Servizio> servizi = db.getServiziPrenota();
		// Tengo gli ID dei servizi selezionati
		final ArrayList<String> ids = new ArrayList<String>();

		for (Servizio servizio : servizi) {
			if (servizio.isSelezionato())
				ids.add(servizio.getIdServizio() + "");
		}
		new Thread() {
			public void run() {
				// save.getDataoraSelezionate() is set in faiGraficaPrenota_st3_2. Before the user
				// picks, it is whatever Save holds to begin with.
				final ArrayList<Operatore> listaOperatori = db.getOrariLiberiOperatori(ids, save.getDataoraSelezionate());
				ma.runOnUiThread(new Thread() {
					public void run() {
						ListView lista = (ListView) rootView.findViewById(R.id.lista_operatori);
						lista.setAdapter(new OperatoriAdapter(rootView.getContext(), R.layout.operatori_inlist, listaOperatori));
						ImageView cambiaDataOra_bt = (ImageView) rootView.findViewById(R.id.cambiadataorario_bt);
						cambiaDataOra_bt.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The date and time picker leads back here through selectItem(3,
								// 1) after it saves a choice.
								ma.selectItem(3, 2);
							}
						});
					}
				});
			}
		}.start();

	}

	/**
	 * Mostra i giorni selezionabili e, scelto il giorno, i relativi orari.
	 * 
	 * @param rootView
	 */
	public void faiGraficaPrenota_st3_2(final View rootView) {
		Log.d("Paolo", "start: faiGraficaPrenota_st3_2()");
		save.setRootView(rootView);

		Thread thread = new Thread() {

			public void run() {
				// Days load on one worker. Each tap on a day starts another worker that loads that
				// day's times, so the times list fills only after that second DB call returns.
				final ArrayList<DataOraPerGiorno> giorni = db.getProssimiNGiorniSelezionabili();
				ma.runOnUiThread(new Thread() {

					public void run() {
						ListView lista_date = (ListView) rootView.findViewById(R.id.lista_date);
						lista_date.setAdapter(new ArrayAdapter<DataOraPerGiorno>(ma, android.R.layout.simple_list_item_1, giorni));
						lista_date.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								final DataOraPerGiorno giorno = (DataOraPerGiorno) parent.getAdapter().getItem(position);
								Thread thread = new Thread() {

									public void run() {
										final ArrayList<DataOraPerOrario> orari = db.getProssimiNOrariSelezionabili(giorno.getGiorno());
										ma.runOnUiThread(new Thread() {

											public void run() {
												ListView lista_orari = (ListView) rootView.findViewById(R.id.lista_orari);
												lista_orari.setAdapter(new ArrayAdapter<DataOraPerOrario>(ma, android.R.layout.simple_list_item_1, orari));
												lista_orari.setOnItemClickListener(new AdapterView.OnItemClickListener() {

													@Override
													public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
														// Salvo la data e l'ora
														// scelti
														DataOraPerOrario data = (DataOraPerOrario) parent.getAdapter().getItem(position);
														// Saved before navigating, so the next
														// faiGraficaPrenota_st3 passes this choice to
														// getOrariLiberiOperatori.
														save.setDataoraSelezionate(data);
														// Torno alla selezione
														// degli operatori
														ma.selectItem(3, 1);
													}
												});
											}
										});
									}
								};
								thread.start();
							}
						});
					}
				});
			}
		};
		thread.start();
	}

	/**
	 * 4° step | Intercetto i click delle TextView dell'activity di data e orari
	 * nel main
	 * 
	 * @param id_operatore
	 * @param dataora
	 */
	public void faiGraficaPrenota_st4(final String id_operatore, final String dataora) {
		Log.d("Paolo", "start: faiGraficaPrenota_st4()");

		new Thread() {

			public void run() {
				// The services are read again inside the worker, so the booking uses the selection
				// as it stands when st4 runs.
				ArrayList<Servizio> servizi = db.getServiziPrenota();
				// Tengo gli ID dei servizi selezionati
				ArrayList<String> ids = new ArrayList<String>();

				for (Servizio servizio : servizi) {
					if (servizio.isSelezionato())
						ids.add(servizio.getIdServizio() + "");
				}
				// Sends the account id and name from Save, so a login must have stored the account
				// first.
				int esitoPrenota = db.prenota(save.getAccount().getId(), id_operatore, dataora, ids, save.getAccount().getNome());
				// Only -3, -2 and -1 are failures. Any other value, including 0, shows the success
				// message and navigates with selectItem(2, 0).
				switch (esitoPrenota) {
				case -3:
					inviaMessaggio("OK", "Non è possibile effettuare più di una prenotazione nella stessa giornata.");
					break;
				case -2:
					inviaMessaggio("OK", "Attenzione, qualcuno ha potuto prenotare prima di te.");
					break;
				case -1:
					inviaMessaggio("OK", "Problema database.");
					break;
				default:
					inviaMessaggio("OK", "Prenotazione effettuata correttamente.");
					ma.runOnUiThread(new Thread() {
						public void run() {
							ma.selectItem(2, 0);
						}
					});
					break;
				}
			}
		}.start();
		Log.d("Paolo", "stop: faiGraficaPrenota_st4()");
	}

	/**
	 * Faccio la grafica dell'activity di Registrazione
	 * 
	 * @param rootView
	 */
	public void faiGraficaRegistrazione(View rootView) {
		Log.d("Paolo", "start: faiGraficaRegistrazione()");
		save.setRootView(rootView);
		final EditText nome_tv = (EditText) rootView.findViewById(R.id.nome_tv);
		final EditText cellulare_tv = (EditText) rootView.findViewById(R.id.EditText04);
		final EditText email_tv = (EditText) rootView.findViewById(R.id.email);
		final EditText pwd_tv = (EditText) rootView.findViewById(R.id.pwd_et);
		final EditText repwd_tv = (EditText) rootView.findViewById(R.id.EditText02);
		final Button button1 = (Button) rootView.findViewById(R.id.button1);
		button1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				/*
				 * Leggo tutti i Campi
				 */
				final String nome = nome_tv.getText().toString();
				final String cellulare = cellulare_tv.getText().toString();
				final String email = email_tv.getText().toString();
				final String pwd = pwd_tv.getText().toString();
				final String repwd = repwd_tv.getText().toString();

				/*
				 * Controllo il campo "nome"
				 */
				if (nome.trim().equals("")) {
					inviaMessaggio("OK", "Avviso:\nIl campo nome non può essere vuoto.");
					nome_tv.requestFocus();
					return;
				}
				/*
				 * Controllo il campo "cellulare"
				 */
				if (!cellulare.trim().matches("[0-9]+")) {
					inviaMessaggio("OK", "Avviso:\nIl cellulare è errato.");
					cellulare_tv.requestFocus();
					return;
				}

				/*
				 * Validazione Email
				 */
				String emailPatern = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@" + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
				boolean emailcorretta = email.matches(emailPatern);
				if (!emailcorretta) {
					inviaMessaggio("OK", "Avviso:\nEmail non valida.");
					email_tv.requestFocus();
					return;
				}
				/*
				 * controllo le due password
				 */
				if (pwd.length() == 0 || !pwd.equals(repwd)) {
					inviaMessaggio("OK", "Avviso:\nPassword non valida.");
					pwd_tv.requestFocus();
					return;
				}
				/*
				 * Registro l'account
				 */
				new Thread() {
					public void run() {
						int esito = db.registrazione(nome, cellulare, email, pwd);
						// Only 2, -1 and 1 produce a message, and only 1 navigates, through
						// selectItem(0, 0). Other codes leave the screen silent.
						if (esito == 2) {
							inviaMessaggio("OK", "Registrazione NON effettuata.\nEmail già registrata.");
						}
						if (esito == -1) {
							inviaMessaggio("OK", "Si è verificato un errore.");
						}
						if (esito == 1) {
							inviaMessaggio("OK", "Registrazione effettuata correttamente, attendi l'attivazione di Mario Rossi.");
							ma.runOnUiThread(new Thread() {
								public void run() {
									ma.selectItem(0, 0);
								}
							});
						}
					}
				}.start();
			}
		});
		Log.d("Paolo", "stop: faiGraficaRegistrazione()");
	}

	/**
	 * Controllo se c'è una connessione a Internet.
	 * 
	 * @return
	 */
	public boolean isConnessioneInternet() {
		Log.d("Paolo", "start: isConnessioneInternet()");
		// Only mobile and Wi-Fi are checked, in that order. Any other network type reports false.
		// Callers use this from both the UI thread and workers.
		ConnectivityManager cm = (ConnectivityManager) ma.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) {
			Log.d("Paolo", "isConnessioneInternet - connesso con 3G");
			return true;
		}
		NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED) {
			Log.d("Paolo", "stop: isConnessioneInternet - connesso con WIFI");
			return true;
		}
		Log.d("Paolo", "stop: isConnessioneInternet - Nessuna connessione ad Internet");
		return false;
	}

	/**
	 * Reads login.txt in the app's files directory, with the user on the first line and the
	 * password on the second, matching scriviLogininFile. Returns null if the file is missing or
	 * reading fails.
	 */
	public String[] leggiLogininFile() {
		try {
			String[] loginIn = new String[2];
			File f = new File(ma.getApplicationContext().getFilesDir().getAbsolutePath() + "/login.txt");
			if (f.exists()) {
				BufferedReader br = new BufferedReader(new FileReader(f));
				loginIn[0] = br.readLine();
				loginIn[1] = br.readLine();
				br.close();
				return loginIn;
			}
		} catch (Exception e) {
			Log.e("Paolo", e.getMessage());
		}
		return null;
	}

	/**
	 * Overwrites login.txt with two lines, user then password, each ending in a newline so that
	 * readLine in leggiLogininFile returns them exactly. Failures are only logged.
	 */
	public void scriviLogininFile(String user, String pwd) {
		try {
			File f = new File(ma.getApplicationContext().getFilesDir().getAbsolutePath() + "/login.txt");
			if (f.exists()) {
				f.delete();
				f.createNewFile();
			}
			BufferedWriter bw = new BufferedWriter(new FileWriter(f));
			bw.write(user + "\n");
			bw.write(pwd + "\n");
			bw.close();
		} catch (Exception e) {
			Log.e("Paolo", e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Metodo che gestisce l'invio dei messaggi
	 * 
	 * @param tastoUno
	 * @param messaggio
	 */
	public void inviaMessaggio(final String tastoUno, final String messaggio) {
		// Posted to the UI thread, so workers can call this directly, as most callers here do.
		// Each call opens its own dialog. The button's listener is empty, so pressing it just
		// closes the dialog.
		ma.runOnUiThread(new Thread() {
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(ma);
				builder.setPositiveButton(tastoUno, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				builder.setMessage(messaggio);
				builder.create().show();
			}
		});
	}

	/**
	 * Metodo che gestisce l'invio dei messaggi
	 * 
	 * @param tastoPositivo
	 * @param tastoNegativo
	 * @param messaggio
	 */
	public void inviaMessaggioOkCancel(final String tastoPositivo, final String tastoNegativo, final String messaggio) {
		// Like inviaMessaggio, but with two buttons whose handlers only print to standard output.
		// The caller gets no result back.
		ma.runOnUiThread(new Thread() {
			public void run() {

				AlertDialog.Builder builder = new AlertDialog.Builder(ma);
				builder.setMessage(messaggio);
				builder.setPositiveButton(tastoPositivo, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						System.out.println("Si");
					}
				});
				builder.setNegativeButton(tastoNegativo, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						System.out.println("No");
					}
				});
				builder.create().show();
			}
		});
	}

	/**
	 * The first call builds the instance with DB.getInstance(). Later calls only swap the
	 * activity, so the Save contents, and with them the login, survive a new activity.
	 */
	public static void init(MainActivity ma) {
		if (instance == null)
			instance = new Controller(ma, DB.getInstance());
		else
			instance.ma = ma;
	}

	public static Controller getInstance() {
		return instance;
	}

	/**
	 * GETTER
	 * 
	 */
	public Save getSave() {
		return save;
	}

	public MainActivity getMainActivity() {
		return ma;
	}

	/**
	 * Metodo che legge online la versione dell'App e la confronta con la
	 * versionName corrente
	 * 
	 * @return
	 */
	private boolean isNuovaVersioneApp() {
		// Parses the installed versionName as a double, so "2.5" becomes 2.5. It compares this
		// with the first span whose class is "htlgb" and whose text parses as a number, on the
		// page at the store.url system property or the default address. Installed 2.5 against 2.6
		// on the page returns true. If no span parses, comparing with the null Double throws
		// inside the try and the method returns false.
		Context context = ma.getApplicationContext();

		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			double versionName = Double.parseDouble(pInfo.versionName);
			Document doc = Jsoup.parse(new URL(System.getProperty("store.url", "https://play.google.com/store/apps/details?id=com.dorritra.antoniofederico&hl=it")), 30000);
			Elements span = doc.select("span");
			Double versionLastOnWeb = null;
			for (Element el : span) {
				String classe = el.attr("class");
				if (classe != null && classe.equals("htlgb")) {
					try {
						versionLastOnWeb = Double.parseDouble(el.text());
						break;
					} catch (Exception e) {
					}
				}
			}
			Log.v("Paolo", "Sito versione " + versionLastOnWeb);
			Log.v("Paolo", "Mia versione " + versionName);
			return versionName < versionLastOnWeb;
		} catch (Exception e) {
			Log.e("Paolo", e.getMessage());
		}
		return false;
	}
}
