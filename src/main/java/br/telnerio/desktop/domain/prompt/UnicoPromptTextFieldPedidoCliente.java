/*
 * Builds a lookup text field for Dav records that uses DavRN's customer-order prompt for the
 * current session. It adds a filter row to the prompt grid with a date period, a customer-order
 * text field and a customer Entidade picker. configurarFiltros inserts that row and registers one
 * clear listener and four condition listeners. Each condition listener returns null when its input
 * is empty, so only filled inputs narrow the search. The three child components are created lazily
 * by their getters and shared between the panel and the listeners.
 */
package br.telnerio.desktop.domain.prompt;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.domain.regranegocio.DavCommonRN;
import br.telnerio.commons.modulo.pvdav.regranegocio.DavRN;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoPromptTextField;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.UnicoTablePaginadoCondicaoListener;
import br.telnerio.desktop.UnicoTablePaginadoLimparFiltroListener;
import br.telnerio.desktop.UnicoTextField;

import java.awt.FlowLayout;
import java.time.LocalDate;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class UnicoPromptTextFieldPedidoCliente extends UnicoPromptTextField<Dav, DavCommonRN> {

	private UnicoPeriodoComponente txtPeriodoFiltro;
	private UnicoPromptTextFieldEntidade txtEntidade;
	private UnicoTextField txtPedidoCliente;

	public UnicoPromptTextFieldPedidoCliente() {
		super(60, "");
		this.setPromptControler(DavRN.getInstance().getPromptPedidoCliente(Contexto.getInstance().getSessao()));

		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));

		panel.add(new UnicoLabel(XorStringDecoderA.decode("")));
		panel.add(getTxtPeriodoFiltro());
		panel.add(new UnicoLabel(XorStringDecoderA.decode("")));


		// The customer-order field gets its own form with zero margins, placed in the row after
		// the period and its labels.
		UnicoForm form = new UnicoForm();
		form.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPedidoCliente(), 15, false, false);
		form.setMargem(0, 0, 0, 0);
		form.pack();
		panel.add(form);

		panel.add(new UnicoLabel(XorStringDecoderA.decode("")));

		UnicoForm form1 = new UnicoForm();
		// The customer form holds the Entidade code field and, next to it, that field's display
		// component, so the chosen customer shows beside its code.
		form1.addFormComponente(XorStringDecoderA.decode(""), null, getTxtEntidade(), 10, false, false);
		form1.addFormComponente(XorStringDecoderA.decode(""), null, getTxtEntidade().getTextDisplay(), 20, false, false);
		form1.setMargem(0, 0, 0, 0);
		form1.pack();
		panel.add(form1);

		configurarFiltros(panel);
	}

	private void configurarFiltros(JPanel filtro){
		// inserindo o filtro customizado
		getPromptWindow().getUnicoTablePanel2().getPanelFiltro().add(filtro, 2);
		getPromptWindow().getUnicoTablePanel2().getBtnAplicarFiltro().setFocusable(true);

		getPromptWindow().getUnicoTablePanel2().getListnersLimparFiltroPaginadoExtra().add(new UnicoTablePaginadoLimparFiltroListener() {

			@Override
			public void limparFiltro() {
				UnicoPromptTextFieldPedidoCliente.this.getTxtPeriodoFiltro().setDataFinal(null);
				UnicoPromptTextFieldPedidoCliente.this.getTxtPeriodoFiltro().setDataInicial(null);
				// The cast selects the Long overload of setValor, so a null id is passed for the
				// customer.
				UnicoPromptTextFieldPedidoCliente.this.getTxtEntidade().setValor((Long) null);

			}
		});

		getPromptWindow().getUnicoTablePanel2().getListnersCondicaoFiltroPaginadoExtra().add(new UnicoTablePaginadoCondicaoListener() {

			@Override
			public Condicao adicionarCondicao() {
				LocalDate dataInicial;
				if ((dataInicial = UnicoPromptTextFieldPedidoCliente.this.getTxtPeriodoFiltro().getDataInicial()) != null) {
					// Start and end dates give inclusive bounds, and each is skipped when unset.
					return new Condicao(XorStringDecoderA.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial);
				}
				return null;
			}
		});
		getPromptWindow().getUnicoTablePanel2().getListnersCondicaoFiltroPaginadoExtra().add(new UnicoTablePaginadoCondicaoListener() {

			@Override
			public Condicao adicionarCondicao() {
				LocalDate dataFinal;
				if ((dataFinal = UnicoPromptTextFieldPedidoCliente.this.getTxtPeriodoFiltro().getDataFinal()) != null) {
					return new Condicao(XorStringDecoderA.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal);
				}
				return null;
			}
		});

		getPromptWindow().getUnicoTablePanel2().getListnersCondicaoFiltroPaginadoExtra().add(new UnicoTablePaginadoCondicaoListener() {

			@Override
			public Condicao adicionarCondicao() {
				Entidade valor;
				// Filters by the selected customer's id with IGUAL, and adds no condition when no
				// customer is chosen.
				if ((valor = UnicoPromptTextFieldPedidoCliente.this.getTxtEntidade().getValor()) != null) {
					return new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, valor.getId());
				}
				return null;
			}

			@Override
			public Referencia adicionarReferencia() {
				return new Referencia(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			}
		});

		getPromptWindow().getUnicoTablePanel2().getListnersCondicaoFiltroPaginadoExtra().add(new UnicoTablePaginadoCondicaoListener() {

			@Override
			public Condicao adicionarCondicao() {
				// Util.stringNullOrEmpty covers both null and empty text, so a blank field adds
				// nothing. Otherwise the text must match exactly through IGUAL.
				if (!Util.stringNullOrEmpty(getTxtPedidoCliente().getValorString())) {
					return new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, getTxtPedidoCliente().getValorString());
				}
				return null;
			}
		});
	}

	/**
	 * Each lazy getter builds its component once and returns that instance afterward, so the panel
	 * and the listeners share it.
	 */
	public UnicoPeriodoComponente getTxtPeriodoFiltro() {
		if (this.txtPeriodoFiltro == null) {
			this.txtPeriodoFiltro = new UnicoPeriodoComponente(false);
		}
		return this.txtPeriodoFiltro;
	}

	public UnicoPromptTextFieldEntidade getTxtEntidade() {
		if (this.txtEntidade == null) {
			this.txtEntidade = new UnicoPromptTextFieldEntidade(TipoEntidade.CLIENTE);
		}
		return this.txtEntidade;
	}

	public UnicoTextField getTxtPedidoCliente() {
		if (this.txtPedidoCliente == null) {
			// The order field is built once with a maximum size of 100 set through
			// setTamanhoMaximo.
			this.txtPedidoCliente = new UnicoTextField(XorStringDecoderA.decode(""));
			this.txtPedidoCliente.setTamanhoMaximo(100);
		}
		return this.txtPedidoCliente;
	}
}
