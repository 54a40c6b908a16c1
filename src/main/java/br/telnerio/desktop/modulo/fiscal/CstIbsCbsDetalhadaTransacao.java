package br.telnerio.desktop.modulo.fiscal;

import br.telnerio.commons.modulo.fiscal.regranegocio.CstIbsCbsDetalhadaRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

/**
 * Classe que representa o form do POJO CstIbsCbsDetalhada e herda todas as
 * funçoes da Classe JanelaTransacao
 *
 */
public class CstIbsCbsDetalhadaTransacao extends JanelaTransacao<CstIbsCbsDetalhadaView> {

    public static final long serialVersionUID = 1L;

    public CstIbsCbsDetalhadaTransacao(String id, String descricao) {
        super(id, descricao);
        setTransacaoImprimivel(true);
        setFormPanel(new CstIbsCbsDetalhadaView());
        setRegraNegocio(CstIbsCbsDetalhadaRN.getInstance());
    }
}
