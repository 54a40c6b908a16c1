/*
 * Creates open payable financial records for devolutions picked by a fixed query, after the user
 * chooses a payable document type in a dialog. A count query using the same references and
 * condition sets the progress bar's maximum. The selecting query is then read inside one
 * transaction. Each devolution found builds a FinanceiroDado, attaches it to a registration
 * EventoFinanceiro and saves it through EventoFinanceiroRN. The transaction is committed only
 * after the loop ends.
 */
package br.telnerio.desktop.modulo.devolucao.patches;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoCarregarComboboxListener;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.Devolucao;
import br.telnerio.commons.domain.pojo.EventoFinanceiro;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.TipoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.StatusDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.StatusEvento;
import br.telnerio.commons.domain.pojo.enuns.TipoEventoFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.modulo.devolucao.regranegocio.DevolucaoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.EventoFinanceiroRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.TipoDocumentoFinanceiroRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.util.JanelaProgresso;

import java.awt.GridLayout;
import java.math.BigDecimal;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class GeraFinanceiroDevolucao extends AbstractRegraNegocioSimplificada {

	/**
	 * Created on the first getInstance call and then reused, so the cached combo and its component
	 * stay the same between runs.
	 */
	private static GeraFinanceiroDevolucao instance;
	private UnicoAutoCompletionComboBox comboTipoDocumento;

	public static GeraFinanceiroDevolucao getInstance() {
		if (instance == null) {
			instance = new GeraFinanceiroDevolucao();
		}
		return instance;
	}

	/**
	 * Counts the rows that the loop in geraFinanceiro will read, using the same references and
	 * condition, so the bar's maximum matches the rows iterated; it returns 0 when no row comes
	 * back.
	 */
	private Integer getQuantidadeSql() {
		int quantidade = 0;
		USelect select = new USelect(XorStringDecoderA.decode(""));
		select.add(new ColunaSQL(Funcao.COUNT, "", XorStringDecoderA.decode("")));
		select.add(new Referencia(XorStringDecoderA.decode("")));
		select.add(new Referencia(XorStringDecoderA.decode("")));
		select.add(new Condicao(XorStringDecoderA.decode(""), Operador.MAIOR_QUE,
				new BigDecimal(XorStringDecoderA.decode(""))));
		Sql sql = new Sql(select);
		sql.executaQuery();
		// Each row overwrites the value, so the last row's count is the one returned.
		while (sql.next()) {
			quantidade = sql.getInt(XorStringDecoderA.decode(""));

		}
		sql.close();

		return quantidade;

	}

	public void geraFinanceiro(Sessao sessao, JanelaProgresso progresso) throws UnicoMensagemUsuarioException {

		JPanel panel = new JPanel(new GridLayout(3, 1));
		panel.add(new JLabel(XorStringDecoderA.decode("")));
		panel.add(getComboTipoDocumento());

		int a = JOptionPane.showConfirmDialog(null, panel, XorStringDecoderA.decode(""),
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
		// Cancel and closing the dialog both differ from OK_OPTION, so the run stops here, before
		// any query or transaction starts.
		if (a != JOptionPane.OK_OPTION) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		// The combo is marked mandatory, and its selected id picks the document type that every
		// record created in this run will share.
		TipoDocumentoFinanceiro tipoDocumento = TipoDocumentoFinanceiroRN.getInstance()
				.buscarPorId(getComboTipoDocumento().getValorLong());

		Long inicio = 0L;
		// Starts at 1 so the first row sets the bar to 1; after N rows the bar shows N, which
		// equals the maximum taken from the count query.
		int contador = 1;
		if (progresso != null) {
			progresso.setFocusable(false);
			progresso.getProgressBar().setStringPainted(true);
			progresso.getProgressBar().setIndeterminate(false);
			progresso.getProgressBar().setMaximum(getQuantidadeSql());
		}
		// Opened after the dialog and the count query, so a cancel never leaves a transaction
		// open; an exception from any grava leaves the method before the commit.
		ConnectionSql.inicioTransacao();
		USelect select = new USelect(XorStringDecoderA.decode(""));
		select.add(new ColunaSQL(""));
		select.add(new Referencia(XorStringDecoderA.decode("")));
		select.add(new Referencia(XorStringDecoderA.decode("")));
		select.add(new Condicao(XorStringDecoderA.decode(""), Operador.MAIOR_QUE,
				new BigDecimal(XorStringDecoderA.decode(""))));
		Sql sql = new Sql(select);
		sql.executaQuery();
		while (sql.next()) {
			if (progresso != null) {
				progresso.getProgressBar().setValue(contador);
				contador++;
			}

			Long idDevolucao = sql.getLong("");
			FinanceiroDado financeiroDado = new FinanceiroDado();
			// The progress bar has already advanced for this row, so skipping a missing devolution
			// still lets the bar reach its maximum.
			Devolucao devolucao = DevolucaoRN.getInstance().buscarPorId(idDevolucao);
			if (devolucao == null) {
				continue;
			}
			// With a nota fiscal, the payable's origin is the invoice (origin type 2, invoice
			// number as document); without one, the origin is the devolution itself (origin type
			// 3, devolution code as document).
			if (devolucao.isNotaFiscalGerada()) {
				NotaFiscal notaFiscal = NotaFiscalRN.getInstance().buscarPorId(devolucao.getIdNotaFiscal());
				if (notaFiscal != null) {
					// The record is skipped when the invoice already has one with origin type 2,
					// so running this again does not add a second payable for that invoice.
					if (FinanceiroDadoRN.getInstance().buscarPorIdOrigemTipoOrirem(notaFiscal.getId(), 2) == null) {
						financeiroDado.setTipo(TipoFinanceiro.PAGAR.getId());
						financeiroDado.setStatus(StatusDocumentoFinanceiro.ABERTO.getId());
						financeiroDado.setTipoDocumento(tipoDocumento);
						financeiroDado.setDocumento(notaFiscal.getNumeroNotaFiscal());
						financeiroDado.setEmissao(devolucao.getData());
						financeiroDado.setEntrada(devolucao.getData());
						financeiroDado.setRegistro(DataHoraFactory.getDataHora());
						financeiroDado.setVencimento(devolucao.getData());
						financeiroDado.setIdEntidade(devolucao.getIdcliente());
						// Value and balance both take the devolution's saldo; issue, entry and due
						// dates all take the devolution date, as one single instalment.
						financeiroDado.setValor(devolucao.getSaldo());
						financeiroDado.setSaldo(devolucao.getSaldo());
						financeiroDado.setIdOrigem(notaFiscal.getId());
						financeiroDado.setTipoOrigem(2);
						financeiroDado.setIdFilial(devolucao.getIdfilial());
						financeiroDado.setParcela(1);

						// The event repeats the record's amount, entity, origin id and origin
						// type, and the record is added as its destination before grava is called.
						EventoFinanceiro eventoPagarReceber = new EventoFinanceiro(DataHoraFactory.getDataHora(),
								devolucao.getData(), XorStringDecoderA.decode(""), Integer.valueOf(2),
								devolucao.getSaldo(), devolucao.getIdcliente(), StatusEvento.NORMAL.getId(),
								notaFiscal.getId(), null, TipoFinanceiro.PAGAR.getId(),
								TipoEventoFinanceiro.CADASTRO.getId());
						eventoPagarReceber.addListaDestinos(financeiroDado);
						EventoFinanceiroRN.getInstance().grava(eventoPagarReceber, false, sessao);

					}
				}
			} else {
				// Runs only when valor and saldo differ; for example, valor 100 and saldo 100 is
				// skipped, while valor 100 and saldo 40 creates a payable of 40.
				if (!devolucao.getValor().equals(devolucao.getSaldo())) {
					financeiroDado.setTipo(TipoFinanceiro.PAGAR.getId());
					financeiroDado.setStatus(StatusDocumentoFinanceiro.ABERTO.getId());
					financeiroDado.setTipoDocumento(tipoDocumento);
					financeiroDado.setDocumento(devolucao.getCodigo().toString());
					financeiroDado.setEmissao(devolucao.getData());
					financeiroDado.setEntrada(devolucao.getData());
					financeiroDado.setRegistro(DataHoraFactory.getDataHora());
					financeiroDado.setVencimento(devolucao.getData());
					financeiroDado.setIdEntidade(devolucao.getIdcliente());
					financeiroDado.setValor(devolucao.getSaldo());
					financeiroDado.setSaldo(devolucao.getSaldo());
					financeiroDado.setIdOrigem(devolucao.getId());
					financeiroDado.setTipoOrigem(3);
					financeiroDado.setIdFilial(devolucao.getIdfilial());
					financeiroDado.setParcela(1);

					EventoFinanceiro eventoPagarReceber = new EventoFinanceiro(DataHoraFactory.getDataHora(),
							devolucao.getData(), XorStringDecoderA.decode(""), Integer.valueOf(3),
							devolucao.getSaldo(), devolucao.getIdcliente(), StatusEvento.NORMAL.getId(),
							devolucao.getId(), null, TipoFinanceiro.PAGAR.getId(), TipoEventoFinanceiro.CADASTRO.getId());
					eventoPagarReceber.addListaDestinos(financeiroDado);
					EventoFinanceiroRN.getInstance().grava(eventoPagarReceber, false, sessao);

				}

			}

		}
		// The cursor is closed before the commit, so every grava from the loop is committed
		// together.
		sql.close();
		ConnectionSql.commit();
	}

	/**
	 * Built on the first call and cached. The list of payable document types is loaded with the
	 * session from Contexto, not the sessao passed to geraFinanceiro.
	 */
	public UnicoAutoCompletionComboBox getComboTipoDocumento() {
		if (comboTipoDocumento == null) {
			comboTipoDocumento = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
			comboTipoDocumento.setObrigatorio(true);
			comboTipoDocumento.setCarregarComboboxListener(new UnicoCarregarComboboxListener() {

				@Override
				public UnicoComboboxControler getCombo() {
					return TipoDocumentoFinanceiroRN.getInstance()
							.getComboTipoDocumentoPagar(Contexto.getInstance().getSessao());
				}
			});

		}
		return comboTipoDocumento;
	}
}
