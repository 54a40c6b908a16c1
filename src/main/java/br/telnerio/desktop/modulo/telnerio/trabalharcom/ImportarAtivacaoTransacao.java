/*
 * Window that runs ImportarAtivacaoRN.importarAtivacoes with the period and contract option chosen
 * in ImportarAtivacaoView.
 */
package br.telnerio.desktop.modulo.telnerio.trabalharcom;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoder;

/**
 * Importa as ativações do período escolhido (programa 9000011) através do {@link ImportarAtivacaoRN},
 * gerando os contratos quando pedido.
 */
public class ImportarAtivacaoTransacao extends JanelaTransacao<ImportarAtivacaoView> {

    public static final long serialVersionUID = 1L;

    public ImportarAtivacaoTransacao() {
        super(null, XorStringDecoder.decryptWithFixedKey(""));
        setFecharAoGravar(false);
        // a importação das ativações abre e fecha a sua transação (ImportarAtivacaoRN)
        setUsarTransacaoAoGravar(false);
        setFormPanel(new ImportarAtivacaoView());
    }

    @Override
    protected void grava(Sessao sessao) throws UnicoMensagemUsuarioException {
        // Validation comes first, so the required period is checked before its dates reach the
        // import. A failed validation stops here without calling ImportarAtivacaoRN.
        getFormPanel().validaForm();
        // The check box decides whether contracts are generated, and it is read as it stands at
        // save time.
        ImportarAtivacaoRN.getInstance().importarAtivacoes(sessao,
                getFormPanel().getEditPeriodo().getDataInicial(),
                getFormPanel().getEditPeriodo().getDataFinal(),
                getFormPanel().getChkGerarContratos().isSelected());
    }
}
