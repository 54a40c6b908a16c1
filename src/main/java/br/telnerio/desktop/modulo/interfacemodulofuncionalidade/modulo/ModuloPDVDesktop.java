/*
 * Resolves a PDV menu functionality id to the window it opens, lists the PDV PatchModel entries
 * and reports Modulo.PDV as the module served. getPrograma tests the id against a chain of
 * independent if statements, builds at most one Janela and hands it, with the id, to
 * getChamadaMenu. Some windows read the current filial id from the Contexto singleton at call
 * time, and one window is gated by a SenhaMagicaDialog check. carregarPatchs only appends to the
 * caller's list: some entries carry an already built object and others a lambda that builds the
 * patch object when invoked.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.modulo;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.desktop.modulo.cadastros.ww.CategoriaConsultaPdvWW;
import br.telnerio.desktop.modulo.documentoauxiliarfaturamento.ww.ConfiguracaoDanfeNfceWW;
import br.telnerio.desktop.modulo.integracao.ww.ParametrosIntegracaoPinbankTransacao;
import br.telnerio.desktop.modulo.pdv.patches.ActioinRecalculaTotalItemCupomZerado;
import br.telnerio.desktop.modulo.pdv.patches.AnaliseMovimentoEcfView;
import br.telnerio.desktop.modulo.pdv.patches.CalcularPontosCartaoFidelidade;
import br.telnerio.desktop.modulo.pdv.patches.CalcularTotalAVistAPrazoOperacoes;
import br.telnerio.desktop.modulo.pdv.patches.CorrigeAssinaturaNfce;
import br.telnerio.desktop.modulo.pdv.patches.CorrigeRateioDescontoSubtotalComServico;
import br.telnerio.desktop.modulo.pdv.patches.CorrigeRateioDescontoSubtotalNegativo;
import br.telnerio.desktop.modulo.pdv.patches.CorrigeRateioSubtotalView;
import br.telnerio.desktop.modulo.pdv.patches.CorrigeSangriaSuprimento;
import br.telnerio.desktop.modulo.pdv.patches.CorrigeValoresTotaisOperacao;
import br.telnerio.desktop.modulo.pdv.patches.ExcluirMovimentoNfceAutorizadaComPendencia;
import br.telnerio.desktop.modulo.pdv.patches.ExcluirProcessamentoDuplicado;
import br.telnerio.desktop.modulo.pdv.patches.RecalculaImpostoOperacaoView;
import br.telnerio.desktop.modulo.pdv.patches.RegistrarKitPaiDasContasCliente;
import br.telnerio.desktop.modulo.pdv.patches.RegistrarKitPaiDasVendasDAV;
import br.telnerio.desktop.modulo.pdv.patches.ReprocessaOperacaoView;
import br.telnerio.desktop.modulo.pdv.ww.AlterarSequenciaNumeracaoDocumentosTransacao;
import br.telnerio.desktop.modulo.pdv.ww.ConfiguracaoPdvWW;
import br.telnerio.desktop.modulo.pdv.ww.EnvioDotzWW;
import br.telnerio.desktop.modulo.pdv.ww.FinalizadorWW;
import br.telnerio.desktop.modulo.pdv.ww.ImagemPDVTransacao;
import br.telnerio.desktop.modulo.pdv.ww.MaquininhaPagamentoWW;
import br.telnerio.desktop.modulo.pdv.ww.MotivoCancelamentoOperacaoWW;
import br.telnerio.desktop.modulo.pdv.ww.MotivoSangriaSuprimentoWW;
import br.telnerio.desktop.modulo.pdv.ww.MotivoUtilizacaoPosWW;
import br.telnerio.desktop.modulo.pdv.ww.OperacaoNfceWW;
import br.telnerio.desktop.modulo.pdv.ww.OperacaoSatWW;
import br.telnerio.desktop.modulo.pdv.ww.OperacaoWW;
import br.telnerio.desktop.modulo.pdv.ww.ParametroNfceSatTransacao;
import br.telnerio.desktop.modulo.pdv.ww.ParametroPafTransacao;
import br.telnerio.desktop.modulo.pdv.ww.PendenciaNfceWW;
import br.telnerio.desktop.modulo.pdv.ww.PendenciaPdvFilialJanela;
import br.telnerio.desktop.modulo.pdv.ww.PontosExtraDotzWW;
import br.telnerio.desktop.modulo.pdv.ww.ReducaoZWW;
import br.telnerio.desktop.modulo.pdv.ww.ReprocessaVendaCartaoCreditoDebitoTransacao;
import br.telnerio.desktop.modulo.pdv.ww.StatusNfceJanela;
import br.telnerio.desktop.modulo.pdv.ww.StatusPdvJanela;
import br.telnerio.desktop.modulo.pdv.ww.blocox.BlocoXEstoqueTransacao;
import br.telnerio.desktop.modulo.pdv.ww.blocox.BlocoXPendenciaWW;
import br.telnerio.desktop.modulo.pdv.ww.blocox.BlocoxReducaozTransacao;
import br.telnerio.desktop.modulo.pdv.ww.pendencias.PendenciaProcessamentoWW;
import br.telnerio.desktop.modulo.produto.ww.PosIntegradoWW;
import br.telnerio.desktop.modulo.evlarix.ww.PontoImpressaoFolhaWW;
import br.telnerio.desktop.modulo.evlarix.ww.PontoImpressaoRaizWW;
import br.telnerio.desktop.modulo.evlarix.ww.TipoImpressaoUCFWW;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceModuloDesktop;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.util.SenhaMagicaDialog;

import java.util.List;

import evdemex.view.importacao.ImportacaoAtoCotepeAnaliseTransacao;
import evdemex.view.importacao.ImportacaoAtoCotepeOperacoesTransacao;
import evdemex.view.importacao.ImportacaoAtoCotepeReducoesTransacao;
import evdemex.view.nfce.importacao.ImportacaoNfcePorXMLTransacao;

import unnamed.XorStringDecoderA;

/**
 * Holds no fields, so each call builds new window and patch objects.
 */
public class ModuloPDVDesktop implements InterfaceModuloDesktop {

    // idFuncionalidade is the numeric id of the menu functionality
    @Override
    public ChamadaMenu getPrograma(int idFuncionalidade) throws UnicoMensagemUsuarioException {

        // Stays null when no branch matches, and that null is still passed to getChamadaMenu.
        Janela janela = null;

        // The ifs have no else, so every test runs on each call. The ids are all distinct, so at
        // most one branch assigns. A duplicated id would construct both windows and keep the later
        // one.
        if (idFuncionalidade == 63) {
            janela = new FinalizadorWW();
        }

        if (idFuncionalidade == 64) {
            janela = new MotivoSangriaSuprimentoWW();
        }

        if (idFuncionalidade == 214) {
            janela = new ReducaoZWW();
        }

        if (idFuncionalidade == 1000038) {
            janela = new OperacaoWW();
        }

        if (idFuncionalidade == 1000032) {
            janela = new OperacaoNfceWW();
        }
        if (idFuncionalidade == 1000035) {
            janela = new OperacaoSatWW();
        }
        if (idFuncionalidade == 1000033) {
            janela = new PendenciaProcessamentoWW();
        }
        if (idFuncionalidade == 1000016) {
            // The filial id is read from the Contexto singleton when the menu is opened, so the
            // window is bound to whichever filial is current then. If getFilial() returned null,
            // getId() would throw NullPointerException before any window exists.
            janela = new ParametroNfceSatTransacao(Contexto.getInstance().getFilial().getId());
        }
        if (idFuncionalidade == 1000058) {
            // Same filial lookup as for ParametroNfceSatTransacao, done separately at call time.
            janela = new ParametroPafTransacao(Contexto.getInstance().getFilial().getId());
        }

        if (idFuncionalidade == 1377) {
            janela = new ReprocessaVendaCartaoCreditoDebitoTransacao();
        }

        if (idFuncionalidade == 76) {
            janela = new ImagemPDVTransacao(null, XorStringDecoderA.decryptWithFixedKey(""));
        }

        if (idFuncionalidade == 70) {
            janela = new PontoImpressaoFolhaWW();
        }

        if (idFuncionalidade == 1315) {
            janela = new PontoImpressaoRaizWW();
        }

        if (idFuncionalidade == 1444) {
            janela = new MotivoCancelamentoOperacaoWW();
        }
        if (idFuncionalidade == 1445) {
            janela = new BlocoxReducaozTransacao(null);
        }
        if (idFuncionalidade == 1446) {
            janela = new BlocoXEstoqueTransacao();
        }
        if (idFuncionalidade == 1448) {
            janela = new StatusPdvJanela();
        }
        if (idFuncionalidade == 1449) {
            janela = new StatusNfceJanela();
        }
        if (idFuncionalidade == 1450) {
            janela = new PendenciaPdvFilialJanela();
        }
        if (idFuncionalidade == 1451) {
            janela = new PendenciaNfceWW();
        }
        if (idFuncionalidade == 1452) {
            janela = new BlocoXPendenciaWW();
        }
        // Ids 533, 534, 535 and 1456 build windows from the evdemex packages rather than from
        // br.telnerio.desktop.
        if (idFuncionalidade == 533) {
            janela = new ImportacaoAtoCotepeOperacoesTransacao();
        }
        if (idFuncionalidade == 534) {
            janela = new ImportacaoAtoCotepeReducoesTransacao();
        }
        if (idFuncionalidade == 535) {
            janela = new ImportacaoAtoCotepeAnaliseTransacao();
        }

        if (idFuncionalidade == 99) {
            janela = new AlterarSequenciaNumeracaoDocumentosTransacao();
        }

        if (idFuncionalidade == 1456) {
            janela = new ImportacaoNfcePorXMLTransacao();
        }

        if (idFuncionalidade == 1462) {
            janela = new ConfiguracaoDanfeNfceWW();
        }

        if(idFuncionalidade == 1484) {
        	// A third window bound to the current filial id, read the same way as for id 1000016.
        	janela = new ParametrosIntegracaoPinbankTransacao(Contexto.getInstance().getFilial().getId());
        }
        
        if(idFuncionalidade == 1514) {
        	janela = new MotivoUtilizacaoPosWW();
        }

        if (idFuncionalidade == 930) {
            janela = new PosIntegradoWW();
        }

        if (idFuncionalidade == 919){
            janela = new TipoImpressaoUCFWW();
        }
        
        if (idFuncionalidade == 1000088){
        	// The dialog check runs before any window is built. When it returns false, the loop
        	// body throws on its first pass, so the loop never repeats and ConfiguracaoPdvWW is
        	// created only after a successful check.
        	boolean isSenhaOK = SenhaMagicaDialog.isSenhaOK();
        	while(!isSenhaOK){
        		// Both message arguments come from the string decoder. The exception leaves
        		// getPrograma through its throws clause, so the caller gets no ChamadaMenu for
        		// this id.
        		throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        	}
        	janela = new ConfiguracaoPdvWW();
        }

        if(idFuncionalidade == 1519){
            janela = new MaquininhaPagamentoWW();
        }

        if(idFuncionalidade == 1000060){
            janela = new EnvioDotzWW();
        }

        if(idFuncionalidade == 1000061){
            janela = new PontosExtraDotzWW();
        }
        
        if(idFuncionalidade == 1000077){
            janela = new CategoriaConsultaPdvWW();
        }
        
        // getChamadaMenu is not declared in this class, so it comes from InterfaceModuloDesktop.
        // The id travels with the chosen window, and the third argument is always null here.
        return getChamadaMenu(idFuncionalidade, janela, null);
    }

    /**
     * Appends sixteen entries without clearing or reading the list, so earlier entries stay ahead
     * of these and a second call adds duplicates. The list must accept add, since an unmodifiable
     * list throws UnsupportedOperationException.
     */
    @Override
    public void carregarPatchs(List<PatchModel> lstPatches) {
    	// Like the entries for RegistrarKitPaiDasContasCliente, RegistrarKitPaiDasVendasDAV and
    	// ExcluirMovimentoNfceAutorizadaComPendencia, this one passes an already built object, so
    	// it is constructed while carregarPatchs runs.
    	lstPatches.add(new PatchModel(XorStringDecoderA.decryptWithFixedKey(""), new ActioinRecalculaTotalItemCupomZerado()));
        // The other twelve entries pass a lambda that ignores idSistema. Here the patch object is
        // constructed only when the lambda is invoked, and a new one is made on each invocation.
        lstPatches.add(new PatchModel(XorStringDecoderA.decryptWithFixedKey(""), idSistema -> new CalcularPontosCartaoFidelidade()));
        lstPatches.add(new PatchModel(XorStringDecoderA.decryptWithFixedKey(""), idSistema -> new RecalculaImpostoOperacaoView()));
        lstPatches.add(new PatchModel(XorStringDecoderA.decryptWithFixedKey(""), idSistema -> new ExcluirProcessamentoDuplicado()));
        lstPatches.add(new PatchModel(XorStringDecoderA.decryptWithFixedKey(""), idSistema -> new CorrigeSangriaSuprimento()));
        lstPatches.add(new PatchModel(XorStringDecoderA.decryptWithFixedKey(""), idSistema -> new CorrigeRateioSubtotalView()));
        lstPatches.add(new PatchModel(XorStringDecoderA.decryptWithFixedKey(""), idSistema -> new CorrigeRateioDescontoSubtotalComServico()));
        lstPatches.add(new PatchModel(XorStringDecoderA.decryptWithFixedKey(""), idSistema -> new CorrigeRateioDescontoSubtotalNegativo()));
        lstPatches.add(new PatchModel(XorStringDecoderA.decryptWithFixedKey(""), idSistema -> new CorrigeAssinaturaNfce()));
        lstPatches.add(new PatchModel(XorStringDecoderA.decryptWithFixedKey(""), idSistema -> new CorrigeValoresTotaisOperacao()));
        lstPatches.add(new PatchModel(XorStringDecoderA.decryptWithFixedKey(""), idSistema -> new AnaliseMovimentoEcfView()));
        lstPatches.add(new PatchModel(XorStringDecoderA.decryptWithFixedKey(""), new RegistrarKitPaiDasContasCliente()));
        lstPatches.add(new PatchModel(XorStringDecoderA.decryptWithFixedKey(""), new RegistrarKitPaiDasVendasDAV()));
        lstPatches.add(new PatchModel(XorStringDecoderA.decryptWithFixedKey(""), new ExcluirMovimentoNfceAutorizadaComPendencia()));
        lstPatches.add(new PatchModel(XorStringDecoderA.decryptWithFixedKey(""), idSistema -> new CalcularTotalAVistAPrazoOperacoes()));
        lstPatches.add(new PatchModel(XorStringDecoderA.decryptWithFixedKey(""), idSistema -> new ReprocessaOperacaoView()));
    }

    @Override
    public Modulo getModulo() {
        // Ties this provider to the PDV constant of Modulo.
        return Modulo.PDV;
    }
}
