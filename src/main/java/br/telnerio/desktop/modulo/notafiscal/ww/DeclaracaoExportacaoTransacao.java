package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.fiscal.DeclaracaoExportacao;
import br.telnerio.commons.domain.regranegocio.DeclaracaoExportacaoNotaRN;
import br.telnerio.commons.domain.regranegocio.DeclaracaoExportacaoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class DeclaracaoExportacaoTransacao extends JanelaTransacao<DeclaracaoExportacaoView> {

    /**
     * Construtor padrão da classe.
     *
     * @param id id da janela.
     * @param titulo titulo da janela.
     */
    public DeclaracaoExportacaoTransacao(String id, String titulo) {
        super(id, titulo);

        // Configura a transação como imprimível.
        setTransacaoImprimivel(true);

        // Cria a view.
        setFormPanel(new DeclaracaoExportacaoView());

        // Seta a regra de negócio.
        setRegraNegocio(DeclaracaoExportacaoRN.getInstance());
    }

    @Override
    protected DeclaracaoExportacao getObjeto() throws UnicoMensagemUsuarioException {

        // Obtem o objeto.
        DeclaracaoExportacao declaracaoExportacao = (DeclaracaoExportacao) super.getObjeto();

        // Seta a filial do contexto quando o modo for 0.
        if (getModo() == 0) {
            declaracaoExportacao.setIdFilial(Contexto.getInstance().getFilial().getId());
        }

        // Obtém as notas da tabela.
        declaracaoExportacao.setNotas(getFormPanel().getTableNotasExportacao().getFonteDados());

        return declaracaoExportacao;
    }

    @Override
    public void setIdBinding(Object bindingId) throws UnicoMensagemUsuarioException {

        // Seta o id para o obejto carregar os dados.
        super.setIdBinding(bindingId);

        // Carrega as notas quando o modo for diferente de 0.
        if (getModo() != 0) {

            // Seta as notas de exportação na tabela.
            getFormPanel().getTableNotasExportacao().setFonteDados(DeclaracaoExportacaoNotaRN.getInstance().buscarListaPorDeclaracao((Long) bindingId));
        }
    }

}
