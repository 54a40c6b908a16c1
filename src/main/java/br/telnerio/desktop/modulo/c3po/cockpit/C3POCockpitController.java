/*
 * Loads every enabled widget, builds a control for each one and refreshes all controls about once
 * per second on a four-thread pool, fed by a separate scheduling thread. Call iniciar before
 * parar, because parar shuts down the pool that iniciar creates. Clearing rodando ends the
 * scheduling loop at its next check.
 */
package br.telnerio.desktop.modulo.c3po.cockpit;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Widget;
import br.telnerio.commons.modulo.cadastros.regranegocio.WidgetRN;
import br.telnerio.desktop.modulo.cockpit.core.api.widget.controle.Controle;
import br.telnerio.desktop.modulo.cockpit.core.app.CockpitLogger;
import br.telnerio.desktop.modulo.cockpit.core.app.widget.controle.ControleFactory;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.XorStringDecoderA;

public class C3POCockpitController {

	/**
	 * Controls keyed by widget id; a widget whose control could not be built has no entry.
	 */
	ConcurrentHashMap<Long, Controle> controles;

	ExecutorService executors;

	boolean rodando;

	public void iniciar() {

		rodando = true;

		iniciarUpdateThread();
	}

	public void parar() {
		rodando = false;

		executors.shutdown();
	}

	private void iniciarUpdateThread() {

		controles = new ConcurrentHashMap<>();

		for (Widget widget : WidgetRN.getInstance().buscarLista()) {

			if (widget.isHabilitado()) {

				construirControle(widget);
			}
		}

		executors = Executors.newFixedThreadPool(4);

		// Enquanto rodando, agenda a atualizacao de cada controle no pool a cada segundo
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				while (rodando) {

					// Each pass submits one update task per control and does not wait for earlier
					// tasks to finish.
					for (Controle controle : controles.values()) {

						executors.execute(new Runnable() {

							@Override
							public void run() {
								controle.atualizar();
							}
						});
					}

					Util.espera(1000);
				}
			}
		});

		thread.setName(XorStringDecoderA.decode(""));

		thread.start();
	}

	/**
	 * Keeps the factory's control when one is returned; a null result is logged with the widget,
	 * and that widget gets no control.
	 */
	private void construirControle(Widget widget) {
		Controle controle = ControleFactory.construirControleViewTabela(widget);

		if (controle != null) {
			controles.put(widget.getId(), controle);
		} else {
			CockpitLogger.erro(XorStringDecoderA.decode("") + widget);
		}
	}

}
