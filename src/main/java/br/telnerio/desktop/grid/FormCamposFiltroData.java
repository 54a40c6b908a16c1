/*
 * Date column filter with two date fields, a start date and an end date, driven by the
 * TipoFiltroColunaData operator combo. alterouValorCombo keeps the fields in step with the
 * operator: only ENTRE uses the end date, and NAO_FILTRAR disables and clears both fields.
 * getCondicao maps each operator to a Condicao operator over the start date, or over both dates
 * for ENTRE. getExpressaoFiltro builds the matching text form. getItemFiltro and carregarFiltro
 * store and restore the operator and both dates.
 */
package br.telnerio.desktop.grid;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.time.LocalDate;

import unnamed.XorStringDecoderA;

public class FormCamposFiltroData extends FormCamposFiltro<TipoFiltroColunaData> {

	public final static long serialVersionUID = 7684757695672774421L;

    private UnicoDateField txtDataDe;

    private UnicoDateField txtDataAte;

    /**
     * The super constructor has already added the operator combo, so the start and end fields
     * follow it. Only the end field passes true for the last argument.
     */
    public FormCamposFiltroData(String nomeCampo, String rotulo, boolean pularPrimeiraLinha) {
        super(nomeCampo, rotulo, pularPrimeiraLinha);

        addFormComponente(XorStringDecoderA.decode(""), null, getTxtDataDe(), 13, false, false);

        addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtDataAte(), 13,
                false, true);
    }

    public UnicoDateField getTxtDataDe() {
        // Created disabled. It is first enabled when alterouValorCombo sees an operator other than
        // NAO_FILTRAR.
        if (txtDataDe == null) {
            txtDataDe = new UnicoDateField(XorStringDecoderA.decode(""));
            txtDataDe.addKeyListener(new KeyAdapter() {
                @Override
				public void keyReleased(KeyEvent evento) {
                    if (evento.getKeyCode() == KeyEvent.VK_ENTER) {
                        // Enter applies the filter from the start field only when the end field is
                        // disabled, meaning a single-date operator. With ENTRE, the filter is
                        // applied from the end field's Enter instead.
                        if (getAcaoAplicarFiltro() != null && !getTxtDataAte().isEnabled())
                            getAcaoAplicarFiltro().actionPerformed(null);
                    }
                }
            });
            txtDataDe.setEnabled(false);
        }
        return txtDataDe;
    }

    public UnicoDateField getTxtDataAte() {
        if (txtDataAte == null) {
            txtDataAte = new UnicoDateField(XorStringDecoderA.decode(""));
            txtDataAte.addValidador(
                    (componente, valor) -> {
                        // The validator passes only when both dates are present and start is on or
                        // before end. Equal dates pass. A start after the end, or either date
                        // empty, throws the user-message exception.
                        LocalDate dataDe = getTxtDataDe().getLocalDate();
                        LocalDate dataAte = getTxtDataAte().getLocalDate();
                        if (dataDe != null && dataAte != null && dataDe.compareTo(dataAte) <= 0) {
                            return;
                        }
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                                XorStringDecoderA.decode(""));
                    });
            txtDataAte.addKeyListener(new KeyAdapter() {
                @Override
				public void keyReleased(KeyEvent evento) {
                    if (evento.getKeyCode() == KeyEvent.VK_ENTER) {
                        if (getAcaoAplicarFiltro() != null)
                            getAcaoAplicarFiltro().actionPerformed(null);
                    }
                }
            });
            // Stays disabled until ENTRE is chosen in the combo.
            txtDataAte.setEnabled(false);
        }
        return txtDataAte;
    }

    @Override
    protected void alterouValorCombo(TipoFiltroColunaData valor) {
        // Worked cases: ENTRE enables both fields. IGUAL_A, DEFERENTE_DE, MENOR_IGUAL and
        // MAIOR_IGUAL enable only the start field. NAO_FILTRAR disables both.
        getTxtDataAte().setEnabled(TipoFiltroColunaData.ENTRE.equals(valor));
        getTxtDataDe().setEnabled(!TipoFiltroColunaData.NAO_FILTRAR.equals(valor));

        // Only NAO_FILTRAR clears values. Switching from ENTRE to a single-date operator disables
        // the end field but keeps its date.
        if (TipoFiltroColunaData.NAO_FILTRAR.equals(valor)) {
            getTxtDataDe().setValor(null);
            getTxtDataAte().setValor(null);
        }
    }

    @Override
    public String getExpressaoFiltro() {
        String expressao = "";

        LocalDate dataDe = getTxtDataDe().getLocalDate();

        TipoFiltroColunaData valor = (TipoFiltroColunaData) getEnumComboBox().getValor();

        if (!TipoFiltroColunaData.NAO_FILTRAR.equals(valor)) {
            // Each single-date operator returns right away with the field name, the start date and
            // its own text around them. ENTRE falls through to the shared return.
            if (TipoFiltroColunaData.IGUAL_A.equals(valor))
                return new StringBuilder().insert(0, getCampo()).append(XorStringDecoderA.decode(""))
                        .append(dataDe).append(XorStringDecoderA.decode("")).toString();
            if (TipoFiltroColunaData.DEFERENTE_DE.equals(valor))
                return new StringBuilder().insert(0, getCampo()).append(XorStringDecoderA.decode(""))
                        .append(dataDe).append(XorStringDecoderA.decode("")).toString();
            if (TipoFiltroColunaData.MENOR_IGUAL.equals(valor))
                return new StringBuilder().insert(0, getCampo()).append(XorStringDecoderA.decode(""))
                        .append(dataDe).append(XorStringDecoderA.decode("")).toString();
            if (TipoFiltroColunaData.MAIOR_IGUAL.equals(valor))
                return new StringBuilder().insert(0, getCampo()).append(XorStringDecoderA.decode(""))
                        .append(dataDe).append(XorStringDecoderA.decode("")).toString();
            if (TipoFiltroColunaData.ENTRE.equals(valor)) {
                LocalDate dataAte = getTxtDataAte().getLocalDate();
                expressao = new StringBuilder().insert(0, getCampo()).append(XorStringDecoderA.decode(""))
                        .append(dataDe).append(XorStringDecoderA.decode(""))
                        .append(dataAte).append(XorStringDecoderA.decode("")).toString();
            }
        }
        // Stays as the empty string for NAO_FILTRAR or for any value none of the branches match.
        return expressao;
    }

    @Override
    public Condicao getCondicao() {
        Condicao condicao = null;

        LocalDate dataDe = getTxtDataDe().getLocalDate();

        TipoFiltroColunaData valor = (TipoFiltroColunaData) getEnumComboBox().getValor();

        // Returns null when there is no start date or when the operator is NAO_FILTRAR. For
        // example, MAIOR_IGUAL with start date d gives Condicao(campo, MAIOR_IGUAL_QUE, d).
        if (dataDe != null && !TipoFiltroColunaData.NAO_FILTRAR.equals(valor)) {
            if (TipoFiltroColunaData.IGUAL_A.equals(valor))
				return new Condicao(getCampo(), Operador.IGUAL, dataDe);
            if (TipoFiltroColunaData.DEFERENTE_DE.equals(valor))
				return new Condicao(getCampo(), Operador.DIFERENTE, dataDe);
            if (TipoFiltroColunaData.MENOR_IGUAL.equals(valor))
				return new Condicao(getCampo(), Operador.MENOR_IGUAL_QUE, dataDe);
			if (TipoFiltroColunaData.MAIOR_IGUAL.equals(valor))
				return new Condicao(getCampo(), Operador.MAIOR_IGUAL_QUE, dataDe);
			if (TipoFiltroColunaData.ENTRE.equals(valor)) {
				LocalDate dataAte = getTxtDataAte().getLocalDate();
				// ENTRE is the only case that reads the end field, passing both dates to
				// Operador.ENTRE.
				condicao = new Condicao(getCampo(), Operador.ENTRE, dataDe, dataAte);
			}
        }
        return condicao;
    }

    @Override
    public void focoNoCampoPesquisa() {
        UtilDesktop.setFocoNoComponente(getTxtDataDe());
    }

    @Override
    public ItemFiltro getItemFiltro() {
        // Always stores both field values, whatever the operator, in the order start then end.
        return new ItemFiltro(this.getCampo(), (AbstractEnum) getEnumComboBox().getValor(),
                getTxtDataDe().getValor(), getTxtDataAte().getValor());
    }

    @Override
    public void carregarFiltro(ItemFiltro filtro) {
        if (filtro != null) {
            // The combo is set first so that the isEnabled check below sees the enablement
            // alterouValorCombo derives from the restored operator.
            getEnumComboBox().setValor(filtro.getAbstractEnum());
            getTxtDataDe().setValor(filtro.getValor(0));

            // Index 1 is loaded only when the end field is enabled, which alterouValorCombo does
            // only for ENTRE.
            if (getTxtDataAte().isEnabled())
                getTxtDataAte().setValor(filtro.getValor(1));
        }
    }

	@Override
	public void limparPesquisa() {
		getTxtDataDe().setValor(null);
		getTxtDataAte().setValor(null);		
	}
}
