/*
 * Dialog that, for a chosen date period and entry IPI CST, rewrites the IPI of entry invoices in
 * one transaction. gravarObjeto opens the transaction, and atualizar selects the non-cancelled
 * entry notes in the period. For each note it reads the items, zeroes three item columns, sets the
 * chosen CST and stores the sum of two item amounts. It then writes that summed total plus a zero
 * onto the note. A note whose total is not positive raises a user message with its number, which
 * ends the run before the commit.
 */
package br.telnerio.desktop.modulo.notafiscal.patches;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.ColunaUPD;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.sql.usql.UUpdate;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.enuns.CstIPI;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.math.BigDecimal;
import java.time.LocalDate;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class ZeraIpiNotaEntradaView extends UnicoDialog {

	public static final long serialVersionUID = 8948325297925158225L;

	/**
	 * A null start or end date drops that bound from the note query in atualizar.
	 */
	private UnicoPeriodoComponente editPeriodo;

	private UnicoComboBox comboCstIPI;
	
	public ZeraIpiNotaEntradaView() {
		super(XorStringDecoderA.decode(""));
	}
	
	@Override
	protected JPanel criarContentPanel() {
		final UnicoFormPanel painelPrincipal = new UnicoFormPanel<>();

		final UnicoForm formConfirmar = new UnicoForm("");
		formConfirmar.addFormComponente(
				XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				getEditPeriodo(), 50, true);
		
		formConfirmar.addFormComponente(
				XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				getComboCstIPI(), 50, true);
		
		painelPrincipal.add(
				XorStringDecoderA.decode(""), formConfirmar
				, true);
		
		return painelPrincipal;
	}
	
	private UnicoPeriodoComponente getEditPeriodo() {
        if (editPeriodo == null) {
        	editPeriodo = new UnicoPeriodoComponente();
        	// Defaults cover the current month from its first to its last day.
        	editPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
        	editPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
        }
        return editPeriodo;
    }
	
	private UnicoComboBox getComboCstIPI() {
        if (comboCstIPI == null) {
            comboCstIPI = new UnicoComboBox("");
            // addCstIPI calls getComboCstIPI itself; this works because the field is assigned on
            // the line above, so the getter returns it instead of building another combo.
            addCstIPI();
        }
        return comboCstIPI;
    }
	
	private void addCstIPI() {
		// Only entry codes, those whose isSaida is false, are offered; two of them are then
		// removed, leaving the codes the user may assign.
		for (CstIPI cst : CstIPI.values()) {
			if (!cst.isSaida())
				getComboCstIPI().addItem(cst);
		}
		getComboCstIPI().removeItem(CstIPI.ENTRADA_COM_RECUPERACAO_DE_CREDITO);
		getComboCstIPI().removeItem(CstIPI.OUTRAS_ENTRADAS);
	}
	
	@Override
	public void gravarObjeto() throws UnicoMensagemUsuarioException {
		try {
			// All updates from atualizar run inside this transaction. An exception skips both the
			// commit and the success message and is passed to tratarErro.
			ConnectionSql.inicioTransacao();
			
			atualizar();
			
			ConnectionSql.commit();
			
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		} catch (UnicoMensagemUsuarioException e) {
			UnicoTratamentoExcecao.tratarErro(e);
		}
	}

	private void atualizar() throws UnicoMensagemUsuarioException {

		LocalDate dataInicial = getEditPeriodo().getDataInicial();
		LocalDate dataFinal = getEditPeriodo().getDataFinal();
		// The selected code's id is written into every updated item.
		CstIPI novoCst = (CstIPI) comboCstIPI.getSelectedItem();

		// Base query: notes with a positive value in the first condition column, of entry type,
		// and not cancelled; the optional period bounds are appended below.
		USelect select = new USelect(XorStringDecoderA.decode(""))
				.add(new ColunaSQL(""))
				.add(new ColunaSQL(XorStringDecoderA.decode("")))
				.add(new Referencia(XorStringDecoderA.decode("")))
				.add(new Referencia(XorStringDecoderA.decode("")))
				.add(new Referencia(XorStringDecoderA.decode("")))
				.add(new Referencia(XorStringDecoderA.decode("")))
				.add(new Condicao(XorStringDecoderA.decode(""), Operador.MAIOR_QUE, 0))
				.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, TipoNotaFiscal.ENTRADA.getId()))
				.add(new Condicao(XorStringDecoderA.decode(""), Operador.DIFERENTE, StatusNotaFiscal.CANCELADA.getId().intValue()));

		// Each bound is optional: without a date, the query has no limit on that side.
		if (dataInicial != null) {
			select.add(new Condicao(XorStringDecoderA.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
		}

		if (dataFinal != null) {
			select.add(new Condicao(XorStringDecoderA.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
		}

		Sql sqlNota = new Sql(select);
		sqlNota.executaQuery();

		// Items are queried and updated per note while the note cursor stays open.
		while (sqlNota.next()) {

			Long idNota = sqlNota.getLong("");
			String numeroNota = sqlNota.getString(XorStringDecoderA.decode(""));
			// Accumulates over the note's items the total that becomes the note's new value.
			BigDecimal novoTotalIpi = BigDecimal.ZERO;

			// Items of this note with a positive value in the second condition column; the others
			// are left unchanged and add nothing to the total.
			USelect selectItem = new USelect(XorStringDecoderA.decode(""))
					.add(new ColunaSQL(""))
					.add(new ColunaSQL(XorStringDecoderA.decode("")))
					.add(new ColunaSQL(XorStringDecoderA.decode("")))
					.add(new Referencia(XorStringDecoderA.decode("")))
					.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, idNota))
					.add(new Condicao(XorStringDecoderA.decode(""), Operador.MAIOR_QUE, 0));

			Sql sqlItem = new Sql(selectItem);
			sqlItem.executaQuery();

			while (sqlItem.next()) {

				Long idItem = sqlItem.getLong("");
				BigDecimal novaBaseIpi = sqlItem.getBigDecimal(XorStringDecoderA.decode(""));
				BigDecimal novoValorIpi = sqlItem.getBigDecimal(XorStringDecoderA.decode(""));
				// The two amounts are added. For example, 15 and 100 give 115, which is stored on
				// the item and added to the note total.
				BigDecimal total = novoValorIpi.add(novaBaseIpi);

				novoTotalIpi = novoTotalIpi.add(total);

				// Three columns are set to zero, the CST column to the chosen code and the last
				// column to the summed amount.
				UUpdate updateItem = new UUpdate(XorStringDecoderA.decode(""), NotaFiscalItem.class, idItem,
						new ColunaUPD(XorStringDecoderA.decode(""), 0),
						new ColunaUPD(XorStringDecoderA.decode(""), 0),
						new ColunaUPD(XorStringDecoderA.decode(""), 0),
						new ColunaUPD(XorStringDecoderA.decode(""), novoCst.getId()),
						new ColunaUPD(XorStringDecoderA.decode(""), total));

				Sql sqlUpdateItem = new Sql(updateItem);
				sqlUpdateItem.executaUpdate();
				sqlUpdateItem.close();
			}

			sqlItem.close();

			// With a positive total the note gets a zeroed column and the total; for example,
			// items summing to 115 and 50 give 165.
			if (novoTotalIpi.compareTo(BigDecimal.ZERO) > 0) {

				UUpdate updateNota = new UUpdate(XorStringDecoderA.decode(""), NotaFiscal.class, idNota,
						new ColunaUPD(XorStringDecoderA.decode(""), 0),
						new ColunaUPD(XorStringDecoderA.decode(""), novoTotalIpi));

				Sql sqlUpdateNota = new Sql(updateNota);
				sqlUpdateNota.executaUpdate();
				sqlUpdateNota.close();

			} else {
				// A zero total, including a note with no qualifying items, ends the whole run with
				// the note number in the message, before the commit is reached.
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + numeroNota + XorStringDecoderA.decode(""));
			}
		}

		// Closed only after every note has been processed; an exception thrown above skips this
		// close.
		sqlNota.close();
	}
}
