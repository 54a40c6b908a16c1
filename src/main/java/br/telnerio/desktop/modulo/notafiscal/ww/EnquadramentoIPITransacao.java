package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.modulo.notafiscal.regranegocio.EnquadramentoIPIRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class EnquadramentoIPITransacao extends JanelaTransacao
{

    public static final long serialVersionUID = 1l;

    /**
     * Contrutor padrão
     * 
     * @param pId id da janela de trabalhar com
     * @param pTitulo Título da janela de trabalhar com
     */
    public EnquadramentoIPITransacao(String pId, String pTitulo)
    {
        super(pId, pTitulo);

        setTransacaoImprimivel(true);

        /* Define o componente que representa o form */
        setFormPanel(new EnquadramentoIPIView());

        /* Define a regra de negócio */
        setRegraNegocio(EnquadramentoIPIRN.getInstance());

    }

}
