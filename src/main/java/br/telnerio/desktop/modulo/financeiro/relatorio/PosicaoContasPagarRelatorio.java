package br.telnerio.desktop.modulo.financeiro.relatorio;

import br.telnerio.commons.domain.pojo.TipoDocumentoFinanceiro;

import java.util.List;

import unnamed.XorStringDecoderA;

/**
 * 
 * Relatório que permite ao usuário imprimir a posição das contas a pagar, de
 * acordo com os filtros fornecidos.
 * 
 * @see br.telnerio.desktop.modulo.financeiro.relatorio.PosicaoFinanceiroView
 * 
 */
public class PosicaoContasPagarRelatorio extends PosicaoFinanceiroView {

    /**
     * Default serial version UID
     */
    public static final long serialVersionUID = -7367211899670936942L;

    /**
     * Constrói uma nova instância de {@link PosicaoContasPagarRelatorio}.
     */
    public PosicaoContasPagarRelatorio() {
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
