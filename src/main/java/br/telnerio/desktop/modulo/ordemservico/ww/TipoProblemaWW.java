/*
 * Lists problem types using TipoProblemaRN, with one column chosen as the description; montaJanela
 * is called last, after the business object and description column are set. Child edit windows
 * come from criaTransacaoFilha, which builds a TipoProblemaTransacao carrying this window's id.
 */
package br.telnerio.desktop.modulo.ordemservico.ww;

import br.telnerio.commons.modulo.ordemservico.regranegocio.TipoProblemaRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

/**
 * Trabalhar com os tipos de problema da ordem de serviço (programa 40).
 */
public class TipoProblemaWW extends JanelaTrabalharCom<TipoProblemaRN> {

    public static final long serialVersionUID = 1L;

    public TipoProblemaWW() {
        super(null, XorStringDecoderA.decode(""));
        setRegraNegocio(TipoProblemaRN.getInstance());
        setColunaDescricao(XorStringDecoderA.decode(""));
        montaJanela();
    }

    @Override
    protected JanelaTransacao criaTransacaoFilha() {
        return new TipoProblemaTransacao(getId(), XorStringDecoderA.decode(""));
    }
}
