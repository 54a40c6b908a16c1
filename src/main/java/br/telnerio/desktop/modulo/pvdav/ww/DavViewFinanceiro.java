/*
 * Lays out the DAV financial entry form by overriding FormFinanceiro.adicionarComponentes and
 * registering the inherited value fields in display order. The financial total comes first, then
 * the cash and term totals, then one field per payment kind.
 */
package br.telnerio.desktop.modulo.pvdav.ww;

import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.modulo.financeiro.componentes.FormFinanceiro;

import unnamed.XorStringDecoderA;

/**
 * Tela de lançamento financeiro
 */
public class DavViewFinanceiro
        extends FormFinanceiro {

    public DavViewFinanceiro(UnicoFormPanel context) {
        super(context);
    }

    /**
     * Every field gets width 15. The total field alone passes the extra pair of flags (false,
     * true), while the others pass only true.
     */
    @Override
    protected void adicionarComponentes() {
        addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorFinanceiro(), 15, false, true);

        addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorAVista(), 15, true);
        addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorAPrazo(), 15, true);
        addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorDinheiro(), 15, true);
        addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorCheque(), 15, true);
        addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorDevolucao(), 15, true);
        addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorOutros(), 15, true);
        addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorPix(), 15, true);
        addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorCarteiraDigital(), 15, true);
        addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorPOSAVista(), 15, true);
        addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorPOSAPrazo(), 15, true);
        addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorOutrosParcelamentos(), 15, true);
    }
}
