package br.telnerio.desktop.modulo.financeiro.relatorio;

import br.telnerio.commons.domain.pojo.TipoDocumentoFinanceiro;

import java.util.List;

import unnamed.XorStringDecoderA;

/**
 * 
 * Relatório que permite ao usuário acompanhar a posição da contas a receber de
 * uma empresa.
 * 
 * @see br.telnerio.desktop.modulo.financeiro.relatorio.PosicaoFinanceiroView
 * 
 */
public class PosicaoContasReceberRelatorio extends PosicaoFinanceiroView {

    /**
     * Default serial version UID
     */
    public static final long serialVersionUID = -3261729982392979184L;

    /**
     * Constrói uma nova instância de {@link PosicaoContasReceberRelatorio}.
     */
    public PosicaoContasReceberRelatorio() {
	super(XorStringDecoderA.decode(""));
    }

    @Override
    public List<TipoDocumentoFinanceiro> getTiposDocumentoFinanceiro() {
	return null;
    }

    @Override
    public String getTituloRelatorio() {
	return XorStringDecoderA.decode("");
    }
    
    @Override
    public String getTipoDocumentoRelatorio() {
        return XorStringDecoderA.decode("");
    }
}
