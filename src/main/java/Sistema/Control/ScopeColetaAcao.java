/*
 * Drives the operator side of a Scope data collection. Each entry point (coleta, menu, exibQrCode,
 * and confirmarAcao when esperar is true) sets acao to COLETANDO_DADOS, prepares the input panel
 * and key menu, and then blocks in esperaColeta, polling every 300 ms. The overridden input and
 * key handlers end the wait by setting acao to 0 (accepted), 1 (option 9) or 2 (ESC), and store
 * the result in dadoColetado, valorSaque or the reprint fields. Callers read getAcao and those
 * getters after the entry point returns. A non-null menu field routes typed input to menu
 * selection instead of data parsing.
 */
package Sistema.Control;

import Sistema.RN.Operacao.GravarOperacao;
import Sistema.RN.VendaSacola;
import Sistema.Tef.ScopeTef;
import Sistema.Tef.ScopeUtils;
import Sistema.Tef.UnicoScope;
import Sistema.View.PanelQrCode;
import Sistema.View.PanelQrCodePinpad;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.periferico.impressoraNaoFiscal.BarCodeUtil;
import br.telnerio.commons.core.util.Util;

import com.dordero.scope.ScopePPFileInfo;
import com.dordero.scope.StParamColeta;

import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;

import javax.imageio.ImageIO;

public class ScopeColetaAcao extends AbstractAcao {

    /**
     * Sentinel held in acao while waiting; any handler result (0, 1 or 2) ends the polling loop in
     * esperaColeta.
     */
    private static final char COLETANDO_DADOS = 999;
    private static final String ARQUIVO_QR_CODE = "";
    private static final String NOME_QR_CODE = "";
    public static final int VIA_TODOS = 0, VIA_LOJA = 1;

    /**
     * Used for the pinpad file operations that load, show and delete the QR code image.
     */
    private final UnicoScope scope;
    private StParamColeta stColetaAtual;
    private char acao;
    private int coletaAtual;
    private String dadoColetado;
    private String[] menu;
    private BigDecimal valorSaque;
    private boolean reimpressao;
    private int viaReimpressao;
    /**
     * Set when the QR code did not reach the pinpad (exclusive use or a nonzero return), so
     * removerQrCode skips deleting the pinpad file.
     */
    private boolean erroExibeQrCodePP;

    public ScopeColetaAcao() {
        this.scope = new UnicoScope();
    }

    @Override
    public void executa() {
        // Resets per-operation state; with acao at 0 a later esperaColeta returns at once unless
        // an entry point first sets the sentinel.
        getPC().getLog().escreve("", this.getClass().getSimpleName());
        getPC().getPainelMenu().iniciaMenu();
        reimpressao = false;
        valorSaque = BigDecimal.ZERO;
        acao = 0;
    }

    public void exibeMensagem(StParamColeta stColeta) {
        String mensagem = getMensagem(stColeta);
        getPC().getPainelMenu().iniciaMenu();
        getPC().getPainelEntradaSaida().habilitaMensagem(mensagem, "");
    }

    private String getMensagem(StParamColeta stColeta) {
        // The prompt is MsgOp1 followed by MsgOp2 from the collection parameters.
        StringBuilder mensagem = new StringBuilder();
        mensagem.append(stColeta.MsgOp1);
        mensagem.append("");
        mensagem.append(stColeta.MsgOp2);
        return mensagem.toString();
    }

    public void coleta(int coleta, StParamColeta stColeta) {
        // Blocks until the collection identified by coleta is answered; option 10 is not enabled
        // here because habilitaOpcoes gets false.
        this.coletaAtual = coleta;
        this.stColetaAtual = stColeta;
        this.acao = COLETANDO_DADOS;
        habilitaOpcoes(stColeta, false);
        leitura();
        esperaColeta();
    }

    public void menu(String[] menu, StParamColeta stColeta) {
        this.menu = menu;
        this.acao = COLETANDO_DADOS;
        // código de coleta usado enquanto um menu é exibido
        this.coletaAtual = 64647;
        habilitaOpcoes(stColeta, false);
        leituraMenu();
        esperaColeta();
        // Cleared after the wait so later typed input goes back to trataDadoDigitado.
        this.menu = null;
    }

    public void exibQrCode(String qrCode, StParamColeta stColeta, BigDecimal valorVenda) {
        this.acao = COLETANDO_DADOS;
        this.stColetaAtual = stColeta;
        exibeMensagem(stColeta);
        getPC().getPainelMenu().habilitaESC(VendaSacola.decryptText(""));
        getPC().getPainelMenu().habilitaOpcao(10, GravarOperacao.decryptString(""));
        int proprio = getPC().getConfiguracao().getInt(VendaSacola.decryptText(""));
        // A configured value of 1 shows the QR code on the application's own display; any other
        // value sends it to the pinpad.
        boolean usouDisplay = proprio == 1;
        if (usouDisplay) {
            getPC().backupAreaDisplay();
            getPC().setaAreaDisplay(new PanelQrCode(qrCode, valorVenda));
        } else {
            exibirQrCodePinpad(qrCode, valorVenda);
        }
        esperaColeta();
        // Runs after the wait, so the display is restored whichever key or input ended it.
        removerQrCode(usouDisplay);
    }

    private void removerQrCode(boolean usouDisplay) {
        if (usouDisplay) {
            getPC().restoreAreaDisplay();
        } else {
            getPC().restoreAreaDisplay();
            // The pinpad file is deleted only when exibirQrCodePinpad reported no error, meaning
            // it was both loaded and displayed.
            if (!erroExibeQrCodePP) {
                int erros;
                getPC().getLog().escreve("", GravarOperacao.decryptString(""));
                erros = scope.ppMMFileDelete(ARQUIVO_QR_CODE);
                getPC().getLog().escreve("", VendaSacola.decryptText(""), erros);
                if (erros != 0) {
                    getPC().exibeMensagem(GravarOperacao.decryptString(""), VendaSacola.decryptText("")
                            + ScopeUtils.getErro(erros, true));
                }
            }
        }
    }

    private void exibirQrCodePinpad(String qrCode, BigDecimal valor) {
        // Reset first so a failure from an earlier QR code does not stop deletion of this one.
        this.erroExibeQrCodePP = false;
        getPC().backupAreaDisplay();
        getPC().setaAreaDisplay(new PanelQrCodePinpad(valor));
        boolean usandoExclusivo = ((ScopeTef) getPC().getTef()).isPinpadUsoExclusivo();
        // When the pinpad is in exclusive use nothing is sent to it; the error flag is set so
        // removal skips the delete.
        if (!usandoExclusivo) {
            // The image file must be written before ppMMFileLoad, which receives the
            // ScopePPFileInfo built below.
            gravarQrCode(qrCode);
            int erros;
            ScopePPFileInfo fileInfo = new ScopePPFileInfo();
            fileInfo.setVersion(1);
            fileInfo.setType('1');
            fileInfo.setFileNamePP(ARQUIVO_QR_CODE);
            fileInfo.setFileName(ARQUIVO_QR_CODE);
            fileInfo.setFilePath(Util.getDiretorioAplicacao());

            getPC().getLog().escreve("", GravarOperacao.decryptString(""));
            erros = scope.ppMMFileLoad(fileInfo);
            getPC().getLog().escreve("", VendaSacola.decryptText(""), erros);
            if (erros != 0) {
                this.erroExibeQrCodePP = true;
                getPC().exibeMensagem(GravarOperacao.decryptString(""), VendaSacola.decryptText("") + ScopeUtils.getErro(erros, true));
            } else {
                getPC().getLog().escreve("", GravarOperacao.decryptString(""));
                // Display is attempted only after the load returned 0.
                erros = scope.ppMMDisplayImage(ARQUIVO_QR_CODE);
                getPC().getLog().escreve("", VendaSacola.decryptText(""), erros);
                if (erros != 0) {
                    this.erroExibeQrCodePP = true;
                    getPC().exibeMensagem(GravarOperacao.decryptString(""), VendaSacola.decryptText("") + ScopeUtils.getErro(erros, true));
                }
            }
        } else {
            this.erroExibeQrCodePP = true;
            getPC().exibeMensagem(GravarOperacao.decryptString(""), VendaSacola.decryptText(""));
        }
    }

    private void gravarQrCode(String qrCode) {
        try {
            // The image size comes from configuration and is passed to BarCodeUtil.getQrCode.
            int tamanho = getPC().getConfiguracao().getInt(GravarOperacao.decryptString(""));
            BufferedImage qrCodeImg = BarCodeUtil.getQrCode(qrCode, tamanho, true);
            ImageIO.write(qrCodeImg, VendaSacola.decryptText(""), new File(ARQUIVO_QR_CODE));
        } catch (IOException ex) {
            // The rethrow leaves exibQrCode before esperaColeta and removerQrCode are reached.
            throw new UnicoException(GravarOperacao.decryptString(""), ex);
        }
    }

    private void leituraMenu() {
        StringBuilder menuString = new StringBuilder(menu.length * 20);
        for (int i = 0; i < menu.length; i++) {
            // Entries are numbered from 1 with two digits, e.g. the third item gets 03, matching
            // the 1-based choice trataMenu accepts.
            menuString.append(Util.zeroEsquerda(i + 1, 2)).append(VendaSacola.decryptText("")).append(menu[i]).append(GravarOperacao.decryptString(""));
        }
        getPC().getPainelEntradaSaida().leituraOpcaoMenu(VendaSacola.decryptText(""), menuString.toString());
    }

    private void leitura() {
        String mensagem = getMensagem(stColetaAtual);
        // o formato do dado informado pelo Scope define o tipo de leitura
        if (stColetaAtual.FormatoDado == 0 || stColetaAtual.FormatoDado == 3) {
            getPC().getPainelEntradaSaida().leituraAlfanumerica(mensagem, 6);
            getPC().getPainelEntradaSaida().setAceitaAlfanumericoVazio(true);
        } else if (stColetaAtual.FormatoDado == 1) {
            getPC().getPainelEntradaSaida().leituraNumerica(mensagem, 4, 0, false, false);
        } else if (stColetaAtual.FormatoDado == 2) {
            getPC().getPainelEntradaSaida().leituraNumerica(mensagem, 4, 0, false, false);
        } else if (stColetaAtual.FormatoDado == 4) {
            // Format 4 is split further by collection code: these five codes get a numeric read
            // with 2 decimals, the same codes trataDadoDigitado parses as amounts, while 64553 and
            // all others get alphanumeric reads with sizes 5 and 19.
            if (coletaAtual == 64557
                    || coletaAtual == 64533
                    || coletaAtual == 64640
                    || coletaAtual == 64563
                    || coletaAtual == 64635) {
                getPC().getPainelEntradaSaida().leituraNumerica(mensagem, 10, 2, true, false);
            } else if (coletaAtual == 64553) {
                getPC().getPainelEntradaSaida().leituraAlfanumerica(mensagem, 5);
                getPC().getPainelEntradaSaida().setAceitaAlfanumericoVazio(true);
            } else {
                getPC().getPainelEntradaSaida().leituraAlfanumerica(mensagem, 19);
                getPC().getPainelEntradaSaida().setAceitaAlfanumericoVazio(true);
            }
        } else if (stColetaAtual.FormatoDado == 5) {
            getPC().getPainelEntradaSaida().leituraNumerica(mensagem, 4, 0, false, false);
        } else if (stColetaAtual.FormatoDado == 6) {
            getPC().getPainelEntradaSaida().leituraNumerica(mensagem, 4, 0, false, false);
        } else if (stColetaAtual.FormatoDado == 7) {
            getPC().getPainelEntradaSaida().leituraAlfanumerica(mensagem, 20);
            getPC().getPainelEntradaSaida().setAceitaAlfanumericoVazio(true);
        } else if (stColetaAtual.FormatoDado == 8) {
            getPC().getPainelEntradaSaida().leituraAlfanumerica(mensagem, 8);
            getPC().getPainelEntradaSaida().setAceitaAlfanumericoVazio(true);
        } else {
            // Unknown formats start no reading; the message shows the code and format, and the
            // wait in coleta continues until a key handler changes acao.
            getPC().exibeMensagem(GravarOperacao.decryptString(""), VendaSacola.decryptText("") + coletaAtual
                    + GravarOperacao.decryptString("") + stColetaAtual.FormatoDado);
        }
    }

    @Override
    public void trataEntradaDados(String strDigitado) {
        // While menu is set (only inside menu()), input is a menu choice rather than a collected
        // value.
        if (menu != null) {
            trataMenu(strDigitado);
        } else {
            trataDadoDigitado(strDigitado);
        }
    }

    private void trataMenu(String strDigitado) {
        int opcao = Util.string2int(strDigitado);
        // Example: with a 4-item menu, 3 is stored as "3" and ends the wait; 0 or 5 shows a
        // message and redraws the menu, leaving acao at the sentinel.
        if (opcao >= 1 && opcao <= menu.length) {
            this.dadoColetado = Integer.toString(opcao);
            this.acao = 0;
        } else {
            getPC().exibeMensagem("", VendaSacola.decryptText(""));
            leituraMenu();
        }
    }

    private void trataDadoDigitado(String strDigitado) {
        String msgErro = null;
        // This local shadows the field; the field is only written once the input passes
        // validation.
        String dadoColetado = strDigitado;
        if (this.coletaAtual == 64557) {
            // The parsed amount is kept for getValorSaque, and its string form, with a substring
            // removed, becomes the collected data.
            this.valorSaque = Util.string2BigDecimal(dadoColetado, 2);
            dadoColetado = this.valorSaque.toString().replace(GravarOperacao.decryptString(""), "");
        } else if (this.coletaAtual == 64533
                || this.coletaAtual == 64640
                || this.coletaAtual == 64563
                || this.coletaAtual == 64635) {
            BigDecimal valor = Util.string2BigDecimal(dadoColetado, 2);
            dadoColetado = valor.toString().replace(VendaSacola.decryptText(""), "");
        } else if (this.coletaAtual == 64553) {
            // Empty input is accepted, but one or two characters are rejected and the same prompt
            // is shown again.
            if (!dadoColetado.isEmpty() && dadoColetado.length() < 3) {
                msgErro = GravarOperacao.decryptString("");
            }
        } else if (coletaAtual == 64655) {
            // The typed number is kept as the reprint copy selection, and the reprint flag stays
            // true until executa resets it.
            this.viaReimpressao = Util.string2int(dadoColetado);
            this.reimpressao = true;
        }
        if (msgErro != null) {
            getPC().exibeMensagem(VendaSacola.decryptText(""), msgErro);
            // Rereading leaves acao at the sentinel, so the caller stays blocked.
            leitura();
        } else {
            this.dadoColetado = dadoColetado;
            this.acao = 0;
        }
    }

    public void confirmarAcao(StParamColeta params, boolean esperar) {
        // With esperar false the message is shown for one second and the method returns with acao
        // still at COLETANDO_DADOS; with true, keys including option 10 are enabled and it blocks.
        this.acao = COLETANDO_DADOS;
        getPC().getPainelEntradaSaida().habilitaMensagem(getMensagem(params));
        if (esperar) {
            habilitaOpcoes(params, true);
            esperaColeta();
        } else {
            Util.espera(1000);
        }
    }

    private void habilitaOpcoes(StParamColeta params, boolean habilitaOpcao) {
        // HabTeclas bit 1 enables ESC, bit 4 option 9 and bit 2 option 10; e.g. 5 enables ESC and
        // option 9 but not option 10.
        boolean habilitaESC = (params.HabTeclas & 1) != 0 ? true : false;
        boolean habilita9 = (params.HabTeclas & 4) != 0 ? true : false;
        boolean habilita10 = (params.HabTeclas & 2) != 0 ? true : false;
        // The key menu is reset first so keys from a previous collection do not stay active.
        getPC().getPainelMenu().iniciaMenu();
        if (habilita9) {
            getPC().getPainelMenu().habilitaOpcao(9, GravarOperacao.decryptString(""));
        }
        if (habilitaESC) {
            getPC().getPainelMenu().habilitaESC(VendaSacola.decryptText(""));
        }
        if (habilitaOpcao && habilita10) {
            getPC().getPainelMenu().habilitaOpcao(10, GravarOperacao.decryptString(""));
        }
    }

    @Override
    public void trataRequisicaoFuncao(int opcao) {
        // Option 9 ends the wait with result 1; option 10 with 0, the same result as accepted
        // input.
        if (opcao == 9) {
            acao = 1;
        } else if (opcao == 10) {
            acao = 0;
        }
    }

    @Override
    public void trataRequisicaoControle(int controle) {
        // ESC counts only while its button is enabled, and gives result 2.
        if (controle == KeyEvent.VK_ESCAPE && getPC().getPainelMenu().isBotaoEscHabilitado()) {
            acao = 2;
        }
    }

    public void esperaColeta() {
        // Busy-waits on the calling thread; it only ends when one of the handlers above changes
        // acao.
        while (getAcao() == COLETANDO_DADOS) {
            Util.espera(300);
        }
    }

    public char getAcao() {
        return acao;
    }

    public BigDecimal getValorSaque() {
        // Falls back to zero so callers never get null when no amount was collected.
        if (valorSaque == null) {
            valorSaque = BigDecimal.ZERO;
        }
        return valorSaque;
    }

    public int getViaReimpressao() {
        return viaReimpressao;
    }

    public boolean isReimpressao() {
        return reimpressao;
    }

    public String getDadoColetado() {
        // Returns an empty string rather than null when no data was stored.
        if (dadoColetado == null) {
            dadoColetado = "";
        }
        return dadoColetado;
    }
}
