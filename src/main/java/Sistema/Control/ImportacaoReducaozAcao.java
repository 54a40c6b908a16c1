/*
 * Collects a start and end date on a form, asks the fiscal printer to write an Ato Cotepe 1704
 * file for that range into the application directory, then passes that file to
 * ImportacaoAtoCotepeRN for import and shows any report it returns. executa builds the menu and
 * the date form, and the EXECUTA function key calls finaliza. finaliza checks the dates and runs
 * importar on a SwingWorker. ESC goes back to EcfAcao. The date fields are created lazily by their
 * getters, but finaliza reads the fields directly, so executa must have built the form before the
 * EXECUTA key is handled.
 */
package Sistema.Control;

import Sistema.Componentes.DateInput;
import Sistema.Componentes.Densidade;
import Sistema.Componentes.FormPanel;
import Sistema.ImpressorasFiscais.ImpressoraFiscalBematech;
import Sistema.RN.Mercafacil.EnvioCouponMercafacil;
import Sistema.RN.Operacao.DescontoAcrescimoFinalizador;
import Sistema.RN.SelfCheckout.LoginSelfCheckout;
import Sistema.Util.UIUtil;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Malote;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoLiberacaoSupervisorPdv;
import br.telnerio.desktop.sistema.JanelaRelatorio;

import java.awt.event.KeyEvent;
import java.io.File;
import java.time.LocalDate;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

import evdemex.importacao.ImportacaoAtoCotepeModel;
import evdemex.importacao.ImportacaoAtoCotepeRN;

public class ImportacaoReducaozAcao implements Acao {

    /**
     * Function key that starts the import. executa enables it in the menu and
     * trataRequisicaoFuncao matches on it.
     */
    private static final int EXECUTA = 3;
    /**
     * Set by setaPdvControl. Every other method dereferences it, so it must be set before executa
     * runs.
     */
    PdvControl pdvControl;
    /**
     * Path of the generated file. It is rebuilt on each importar call and read again when the file
     * is packed for import.
     */
    private String arquivo;
    private FormPanel formPanel;
    private DateInput textData1;
    private DateInput textData2;

    /**
     * Created once and reused, so the form and finaliza read the same instance.
     */
    private DateInput getTextData1() {
        if (textData1 == null) {
            textData1 = new DateInput();
            textData1.setColumns(7);
        }
        return textData1;
    }

    private DateInput getTextData2() {
        if (textData2 == null) {
            textData2 = new DateInput();
            textData2.setColumns(7);
        }
        return textData2;
    }

    /**
     * Built on first use and kept, so the same fields, with any dates already typed, come back
     * each time executa shows the form.
     */
    final FormPanel getFormPanel() {
        if (formPanel == null) {
            formPanel = new FormPanel(LoginSelfCheckout.decodeXorString(""), Densidade.BAIXA);
            formPanel.addComponent(getTextData1(), UIUtil.xorDecodeString(""));
            formPanel.addComponent(getTextData2(), LoginSelfCheckout.decodeXorString(""));
        }
        return formPanel;
    }

    @Override
    public void setaPdvControl(PdvControl pdv) {
        pdvControl = pdv;
    }

    @Override
    public TipoLiberacaoSupervisorPdv getTipoLiberacaoSupervisor() {
        return TipoLiberacaoSupervisorPdv.IMPORTACAO_REDUCAOZ;
    }

    @Override
    public void executa() {
        pdvControl.getLog().escreve("", UIUtil.xorDecodeString(""));

        pdvControl.getPainelEntradaSaida().habilitaMensagem("");
        pdvControl.getPainelMenu().iniciaMenu();
        pdvControl.getPainelMenu().habilitaESC(LoginSelfCheckout.decodeXorString(""));
        pdvControl.getPainelMenu().habilitaOpcao(EXECUTA, "");
        pdvControl.setaAreaDisplay(getFormPanel());
        getFormPanel().insereFocoNoPrimeiroComponente();
    }

    @Override
    public void trataRequisicaoFuncao(int tecla) {
        if (tecla == EXECUTA) {
            finaliza();
        }
    }

    @Override
    public void trataEntradaDados(String entrada) {
    }

    @Override
    public void trataRequisicaoControle(int tecla) {

        if (tecla == KeyEvent.VK_ESCAPE) {
            pdvControl.executaAcao(new EcfAcao());
            pdvControl.restoreAreaDisplay();
            pdvControl.retomaFoco();
        }
    }

    private void finaliza() {

        // Reads the fields rather than the getters, which relies on getFormPanel having created
        // them during executa.
        final LocalDate valor = textData1.getValor();
        final LocalDate valor1 = textData2.getValor();

        if (valor == null) {
            pdvControl.getPainelInfo().setaMensagem(UIUtil.xorDecodeString(""));
            return;
        }

        if (valor1 == null) {
            pdvControl.getPainelInfo().setaMensagem(LoginSelfCheckout.decodeXorString(""));
            return;
        }
        // Only a start after the end is rejected. Equal dates, such as one single day, pass
        // through.
        if (valor.compareTo(valor1) > 0) {
            pdvControl.getPainelInfo().setaMensagem(UIUtil.xorDecodeString(""));
            return;
        }

        // importar talks to the printer and the importer, which can take time, so it runs on a
        // background thread. done runs on the Event Dispatch Thread afterwards.
        new SwingWorker<Void, Void>() {
            @Override
            public Void doInBackground() throws UnicoMensagemUsuarioException {
                pdvControl.setEnabledComponentsButton(false, getFormPanel());
                importar(valor, valor1);
                return null;
            }

            @Override
            public void done() {
                // get rethrows any failure from doInBackground wrapped in ExecutionException, so
                // the cause is checked here.
                try {
                    get();
                } catch (ExecutionException | InterruptedException exception) {

                    // Errors meant for the user are shown in a message dialog. Any other failure
                    // is rethrown as UnicoException.
                    if (exception.getCause() instanceof UnicoMensagemUsuarioException) {
                        pdvControl.exibeMensagem(DescontoAcrescimoFinalizador.decodeString(""), exception.getCause().getMessage());
                    } else {
                        throw new UnicoException(EnvioCouponMercafacil.unscramble(""), exception);
                    }
                } finally {
                    // Runs on success and failure alike, so the buttons disabled in doInBackground
                    // are always re-enabled.
                    pdvControl.setEnabledComponentsButton(true, getFormPanel());
                }
                pdvControl.getPainelInfo().setaMensagem("");
            }
        }.execute();

    }

    /**
     * Generates the file on the printer, checks that it exists, and imports it. Every failure is
     * thrown as UnicoMensagemUsuarioException, which done shows to the user. On success it returns
     * the screen to EcfAcao.
     */
    final void importar(LocalDate dataInicial, LocalDate dataFinal) throws UnicoMensagemUsuarioException {

        pdvControl.getPainelInfo().setaMensagem(LoginSelfCheckout.decodeXorString(""));
        arquivo = Util.getAppDir() + UIUtil.xorDecodeString("");
        File file = new File(arquivo);

        // Removing any earlier file means the exists check below can only pass when the printer
        // has written a new one. If the delete fails, the import stops.
        if (file.exists()) {
            if (!file.delete()) {
                throw new UnicoMensagemUsuarioException(LoginSelfCheckout.decodeXorString(""), UIUtil.xorDecodeString("") + file);
            }
        }
        // The printer call receives 2 when the fiscal printer is a Bematech class and 1 for any
        // other printer.
        int tipo = 1;
        if (pdvControl.getImpressoraFiscal().isClasseDe(ImpressoraFiscalBematech.class)) {
            tipo = 2;
        }
        if (pdvControl.getImpressoraFiscal().geraAtoCotepe1704PorData(tipo, dataInicial, dataFinal, arquivo)) {
            pdvControl.getPainelInfo().setaMensagem(LoginSelfCheckout.decodeXorString(""));

            // The printer may report success without writing anything, so the file's presence is
            // checked separately.
            if (!file.exists()) {
                throw new UnicoMensagemUsuarioException(UIUtil.xorDecodeString(""), LoginSelfCheckout.decodeXorString("") + file + UIUtil.xorDecodeString(""));
            }
        } else {
            // The printer's own error message is appended to the text shown to the user.
            throw new UnicoMensagemUsuarioException(LoginSelfCheckout.decodeXorString(""), UIUtil.xorDecodeString("") + pdvControl.getImpressoraFiscal().getMensagemErro());
        }

        ImportacaoAtoCotepeModel importacaoAtoCotepeModel = new ImportacaoAtoCotepeModel();
        importacaoAtoCotepeModel.setSessao(pdvControl.getSessao());
        importacaoAtoCotepeModel.setModoRede(pdvControl.isModoOperacaoRede());

        // The PDV number is only set when it is positive. Zero or a negative value leaves the
        // model's default in place.
        int numeroPdv = pdvControl.getConfiguracao().getInt(LoginSelfCheckout.decodeXorString(""));
        if (numeroPdv > 0) {
            importacaoAtoCotepeModel.setPdv(numeroPdv);
        }

        // The generated file travels to the importer inside a Malote wrapped in a Remessa.
        Malote malote = new Malote();
        malote.inclui(UIUtil.xorDecodeString(""), new File(arquivo));
        Remessa remessa = new Remessa(malote);
        Remessa retorno;

        retorno = ImportacaoAtoCotepeRN.getInstance().importa(remessa, importacaoAtoCotepeModel, false, LoginSelfCheckout.decodeXorString(""));

        // A null return means there is no report, so no report window opens.
        if (retorno != null) {
            JanelaRelatorio.visualizar(retorno);
        }

        pdvControl.exibeMensagem(UIUtil.xorDecodeString(""), LoginSelfCheckout.decodeXorString(""));
        pdvControl.executaAcao(new EcfAcao());
        pdvControl.restoreAreaDisplay();
        pdvControl.retomaFoco();

    }
}
