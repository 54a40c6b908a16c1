/*
 * Subclasses supply buscarDados. atualizar uses the widget's last update time and refresh rate to
 * decide whether to call it, stamps the new time and hands the rows to the view, on the Swing
 * event thread when the view is a Component. The atualizando flag, guarded by the instance lock,
 * stops overlapping calls from fetching twice, while the fetch itself runs outside the lock.
 * getIntervalo and getValorConfiguracao help subclasses turn the widget's settings into query
 * parameters.
 */
package br.telnerio.desktop.modulo.cockpit.core.api.widget.controle;

import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.Widget;
import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import br.telnerio.commons.domain.pojo.enuns.TipoPeriodo;
import br.telnerio.desktop.modulo.cockpit.core.api.data.Intervalo;
import br.telnerio.desktop.modulo.cockpit.core.api.widget.config.ValorTipo;
import br.telnerio.desktop.modulo.cockpit.core.api.widget.view.IWidgetView;
import br.telnerio.desktop.modulo.cockpit.core.app.CockpitLogger;

import java.awt.Component;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Map;

import javax.swing.SwingUtilities;

/**
 * Liga um widget à sua view: busca os dados quando a taxa de atualização do widget vence e os entrega à view.
 */
public abstract class Controle {

	/**
	 * Seconds per rate unit, indexed by the unit id: 0 is seconds, 1 minutes, 2 hours and 3 days.
	 * Any other index falls back to 1.
	 */
	private static final long[] SEGUNDOS_POR_UNIDADE = {1L, 60L, 3600L, 86400L};

	protected Widget widget;
	protected IWidgetView view;
	private boolean atualizando;

	public Controle(Widget widget, IWidgetView view) {
		this.widget = widget;
		this.view = view;
	}

	public Widget getWidget() {
		return widget;
	}

	public IWidgetView getView() {
		return view;
	}

	protected abstract Object[][] buscarDados();

	/**
	 * Atualiza a view se a última atualização do widget já passou da taxa configurada.
	 */
	public void atualizar() {
		synchronized (this) {
			// The flag is checked and set under the lock, so a second thread returns at once
			// instead of fetching in parallel.
			if (atualizando || !isAtualizacaoVencida()) {
				return;
			}
			atualizando = true;
		}
		try {
			final Object[][] dados = buscarDados();
			// The time is stamped only after a successful fetch. If buscarDados throws, the old
			// time stays and the next call tries again.
			widget.setHoraUltimaAtualizacao(DataHoraFactory.getDataHora());
			if (view instanceof Component) {
				// Component views receive the rows on the event dispatch thread. Other views
				// receive them on the calling thread.
				SwingUtilities.invokeLater(() -> view.setDados(dados));
			} else {
				view.setDados(dados);
			}
		} catch (Throwable e) {
			// Catching Throwable means no failure leaves atualizar; it is only logged.
			CockpitLogger.erro(e);
		} finally {
			synchronized (this) {
				// The flag is cleared in finally, so a failed fetch does not block later updates.
				atualizando = false;
			}
		}
	}

	private boolean isAtualizacaoVencida() {
		LocalDateTime ultima = widget.getHoraUltimaAtualizacao();
		if (ultima == null) {
			return true;
		}
		// A rate below 1 counts as 1. For example, rate 5 with unit id 1 gives 5 × 60 = 300
		// seconds. If the last update was at 10:00:00, the refresh is due at 10:05:00 and any time
		// after.
		long segundos = Math.max(1L, widget.getTaxaAtualizacao()) * getSegundosPorUnidade(widget.getUnidadeTaxaAtualizacao());
		return !DataHoraFactory.getDataHora().isBefore(ultima.plusSeconds(segundos));
	}

	private static long getSegundosPorUnidade(Object unidade) {
		int indice = 0;
		if (unidade instanceof AbstractEnum) {
			Object id = ((AbstractEnum<?>) unidade).getId();
			// A non-numeric id falls back to index 0, which means seconds.
			indice = id instanceof Number ? ((Number) id).intValue() : 0;
		} else if (unidade instanceof Number) {
			indice = ((Number) unidade).intValue();
		}
		return indice >= 0 && indice < SEGUNDOS_POR_UNIDADE.length ? SEGUNDOS_POR_UNIDADE[indice] : 1L;
	}

	/**
	 * Período do widget contado a partir de hoje, para frente ou para trás conforme o tipo de período.
	 */
	protected Intervalo getIntervalo(Widget widget) {
		LocalDate hoje = DataHoraFactory.getData();
		// A negative day count is treated as 0, which gives an interval from today to today.
		int dias = Math.max(0, widget.getDiasDoPeriodo());
		if (TipoPeriodo.HOJE_MENOS_N_DIAS.equals(widget.getTipoPeriodo())) {
			// For example, 7 days on the 10th gives the 3rd to the 10th. Any other period type,
			// including null, counts forward: the 10th to the 17th.
			return new Intervalo(hoje.minusDays(dias), hoje);
		}
		return new Intervalo(hoje, hoje.plusDays(dias));
	}

	/**
	 * Valor da configuração específica pela chave, convertido para o tipo guardado; sem valor, o padrão.
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	protected Object getValorConfiguracao(Map configuracoes, String chave, Object valorPadrao) {
		if (configuracoes == null) {
			return valorPadrao;
		}
		Object item = configuracoes.get(chave);
		// A missing key, an entry that is not a ValorTipo, or a null value all give the default.
		if (!(item instanceof ValorTipo) || ((ValorTipo) item).valor == null) {
			return valorPadrao;
		}
		ValorTipo valorTipo = (ValorTipo) item;
		Object valor = valorTipo.valor;
		// Without a stored type, the class of the default is used. With neither, the raw value is
		// returned unconverted.
		Class tipo = valorTipo.tipo != null ? valorTipo.tipo : (valorPadrao != null ? valorPadrao.getClass() : null);
		if (tipo == null) {
			return valor;
		}
		try {
			if (tipo.isEnum()) {
				if (tipo.isInstance(valor)) {
					return valor;
				}
				Object[] constantes = tipo.getEnumConstants();
				if (valor instanceof Number) {
					int ordinal = ((Number) valor).intValue();
					// A number is read as an ordinal, so 1 gives the second constant. An
					// out-of-range number gives the default.
					return ordinal >= 0 && ordinal < constantes.length ? constantes[ordinal] : valorPadrao;
				}
				// Any other value is matched by constant name. An unknown name throws
				// IllegalArgumentException, which is caught below and gives the default.
				return Enum.valueOf(tipo, valor.toString());
			}
			if ((tipo == int.class || tipo == Integer.class) && !(valor instanceof Integer)) {
				// For example, 3.9 becomes 3 and " 12 " becomes 12. A non-numeric string throws
				// NumberFormatException and gives the default.
				return valor instanceof Number ? Integer.valueOf(((Number) valor).intValue()) : Integer.valueOf(valor.toString().trim());
			}
		} catch (RuntimeException e) {
			CockpitLogger.erro(e);
			return valorPadrao;
		}
		// Other target types, and values already of the target type, are returned as stored.
		return valor;
	}
}
