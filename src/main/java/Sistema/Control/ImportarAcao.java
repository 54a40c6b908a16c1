/*
 * Shows a standby panel and a menu of importable documents. Options 1, 4, 2 and 5 are each enabled
 * only when a configuration value is non-empty and the current Filial has the matching property
 * enabled. Option 5 also requires LicencaEvdeMex to report isOs. Every function key is passed
 * unchanged to ImportacaoDAVAcao. A document code given to the constructor, other than
 * NAO_DEFINIDA, is dispatched at once without waiting for a key. ESC returns to StandbyAcao.
 */
package Sistema.Control;

import Sistema.Model.Configuracao;
import Sistema.Model.PromocaoCondicional;
import Sistema.Periferico.Monitoramento.CashNextop.LibCashProxy;
import Sistema.RN.LicencaEvdeMex;
import Sistema.View.PainelStandBy;

import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.TipoLiberacaoSupervisorPdv;

import java.awt.event.KeyEvent;

public class ImportarAcao extends AbstractAcao {

    /**
     * Means no document was chosen in advance, so executa only shows the menu.
     */
    static final int NAO_DEFINIDA = 0;
    private int documentoAtual;

    public ImportarAcao(int documento) {
        documentoAtual = documento;
    }

    @Override
    public void executa() {
        getPC().getLog().escreve("", getClass().getSimpleName());

        getPC().setaAreaDisplay(new PainelStandBy(LibCashProxy.decodeString("")));
        getPC().getPainelEntradaSaida().habilitaMensagem(PromocaoCondicional.xorDecodeString(""));
        getPC().getPainelMenu().iniciaMenu();
        getPC().getPainelMenu().habilitaESC(LibCashProxy.decodeString(""));

        Filial filial = getPC().getSessao().getFilial();
        Configuracao configuracao = getPC().getConfiguracao();

        if (!configuracao.getString(PromocaoCondicional.xorDecodeString("")).isEmpty() && PropriedadeRN.getInstance().isHabilitaPreVenda(filial)) {
            getPC().getPainelMenu().habilitaOpcao(1, LibCashProxy.decodeString(""));
        }

        if (!configuracao.getString(PromocaoCondicional.xorDecodeString("")).isEmpty() && PropriedadeRN.getInstance().isHabilitaPedido(filial)) {
            getPC().getPainelMenu().habilitaOpcao(4, LibCashProxy.decodeString(""));
        }

        if (!configuracao.getString(PromocaoCondicional.xorDecodeString("")).isEmpty() && PropriedadeRN.getInstance().isHabilitaOrcamento(filial)) {
            getPC().getPainelMenu().habilitaOpcao(2, LibCashProxy.decodeString(""));
        }

        if (LicencaEvdeMex.getInstance().isOs() && !configuracao.getString(PromocaoCondicional.xorDecodeString("")).isEmpty() && PropriedadeRN.getInstance().isHabilitaDavOs(filial)) {
            getPC().getPainelMenu().habilitaOpcao(5, LibCashProxy.decodeString(""));
        }

        // For example, new ImportarAcao(4) builds the menu and then goes straight to
        // ImportacaoDAVAcao(4), as if key 4 had been pressed.
        if (documentoAtual != NAO_DEFINIDA) {
            trataRequisicaoFuncao(documentoAtual);
        }

    }

    @Override
    public void trataRequisicaoFuncao(int tecla) {
        // The key is not compared with the enabled options, so any function key reaches
        // ImportacaoDAVAcao.
        getPC().executaAcao(new ImportacaoDAVAcao(tecla));
    }

    @Override
    public void trataRequisicaoControle(int tecla) {
        if (tecla == KeyEvent.VK_ESCAPE) {
            getPC().executaAcao(new StandbyAcao());
        }
    }

    @Override
    public TipoLiberacaoSupervisorPdv getTipoLiberacaoSupervisor() {
        return TipoLiberacaoSupervisorPdv.IMPORTAR_DAV;
    }
}
