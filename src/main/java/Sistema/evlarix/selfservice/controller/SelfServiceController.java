/*
 * Drives the self-service screen by linking the view and the model, both of which receive this
 * controller in their constructors. The model reports each new state through registrarEstado,
 * which resets the plate area and footer and then fills the screen for that state type on the
 * Swing event thread. Input from the view, such as typed keys, product selection and restart
 * requests, is passed on to the model. Titles and subtitles live in fields that stay null until
 * carregarConfiguracoes runs, and each state change reads them.
 */
package Sistema.evlarix.selfservice.controller;

import Sistema.Model.Configuracao;
import Sistema.Model.PagamentoFechamentoCupom;
import Sistema.Periferico.Monitoramento.CashNextop.LibCashProxy;
import Sistema.evlarix.selfservice.model.SelfServiceModel;
import Sistema.evlarix.selfservice.model.estado.ComandaDados;
import Sistema.evlarix.selfservice.model.estado.ErroDados;
import Sistema.evlarix.selfservice.model.estado.Estado;
import Sistema.evlarix.selfservice.model.estado.IEstadoDados;
import Sistema.evlarix.selfservice.model.estado.PratoDados;
import Sistema.evlarix.selfservice.view.SelfServiceView;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;

import javax.swing.SwingUtilities;

import evlarix.pojo.dto.selfservice.Produto;

import evdemex.SortedProperties;
import evdemex.TemaPdv;
import evdemex.servidor.PdvLog;

public class SelfServiceController {
    private PdvLog log;
    private SelfServiceView view;
    private SelfServiceModel model;

    private String tituloLendoComanda;
    private String subtituloLendoComanda;

    private String tituloAguardandoColocarPrato;
    private String subtituloAguardandoColocarPrato;
    private String tituloAguardandoRemoverPrato;
    private String subtituloAguardandoRemoverPrato;

    private String tituloErro;
    private String subtituloErro;

    public SelfServiceController() {

        this.log = new PdvLog(LibCashProxy.decodeText(""), PagamentoFechamentoCupom.decodeText(""));
        // The log must already be assigned here, because carregarTema writes to this.log when
        // reading the theme file fails; the theme is loaded before the view, whose constructor
        // takes it.
        TemaPdv tema = carregarTema();
        this.view = new SelfServiceView(tema, this, this.log);
        this.model = new SelfServiceModel(this, this.log);
    }

    public void iniciar() {
        // The view is shown before the model starts, so that a failure during start can still be
        // displayed; any Throwable, including Errors, is logged and shown as a fatal message
        // instead of propagating.
        this.view.mostrar();
        try {
            this.model.iniciar();
        } catch(Throwable ex) {
            this.log.erro(ex);
            this.view.mostrarErroFatal(ex.getLocalizedMessage());
        }
    }

    public void carregarConfiguracoes(Configuracao configuracao) {
        // Each state gets a title and subtitle pair from the configuration; the values only take
        // effect on the next registrarEstado call.
        this.tituloLendoComanda = configuracao.getString(LibCashProxy.decodeText(""));
        this.subtituloLendoComanda = configuracao.getString(PagamentoFechamentoCupom.decodeText(""));

        this.tituloAguardandoColocarPrato = configuracao.getString(LibCashProxy.decodeText(""));
        this.subtituloAguardandoColocarPrato = configuracao.getString(PagamentoFechamentoCupom.decodeText(""));

        this.tituloAguardandoRemoverPrato = configuracao.getString(LibCashProxy.decodeText(""));
        this.subtituloAguardandoRemoverPrato = configuracao.getString(PagamentoFechamentoCupom.decodeText(""));

        this.tituloErro = configuracao.getString(LibCashProxy.decodeText(""));
        this.subtituloErro = configuracao.getString(PagamentoFechamentoCupom.decodeText(""));
    }

    public void registrarEstado(Estado estado) {
        // The payload is taken on the caller's thread, while all view updates are queued with
        // invokeLater so they run on the event thread in submission order.
        IEstadoDados dados = estado.getDados();
        SwingUtilities.invokeLater(() -> {
            // Plate data and footer are cleared first so nothing from the previous state stays
            // visible; states that need them set them again below.
            this.view.setPratoDados(null, null, null);
            this.view.setMensagemRodape(null, false);
            switch(estado.getTipo()) {
                case INICIANDO:
                    // The starting state uses a fixed title, not a configured one, so it shows
                    // even before carregarConfiguracoes has run.
                    this.view.setTitulo(LibCashProxy.decodeText(""), false);
                    break;
                case LENDO_COMANDA:
                    this.view.setTitulo(this.tituloLendoComanda, this.subtituloLendoComanda, true);
                    break;
                case AGUARDANDO_COLOCAR_PRATO: {
                    String infoComanda = "";
                    // For this state the payload must be a ComandaDados or null; with null the
                    // comanda line stays empty instead of failing the cast.
                    if ( dados != null ) {
                        infoComanda = String.format(PagamentoFechamentoCupom.decodeText(""), ((ComandaDados) dados).comanda);
                    }
                    this.view.setTitulo(this.tituloAguardandoColocarPrato, this.subtituloAguardandoColocarPrato, infoComanda, true);
                    break;
                }
                // Both cases fall through to the same display, and the payload must be a
                // PratoDados or null.
                case PRATO_COLOCADO:
                case AGUARDANDO_REMOVER_PRATO:
                    this.view.setPratoDados(this.tituloAguardandoRemoverPrato, this.subtituloAguardandoRemoverPrato, (PratoDados)dados);
                    break;
                case ERRO: {
                    // The ERRO state needs a non-null ErroDados, since its fields are read
                    // directly.
                    this.view.setTitulo(this.tituloErro, this.subtituloErro, false);
                    ErroDados erroDados = (ErroDados)dados;
                    this.view.setMensagemRodape(erroDados.detalhes, erroDados.permiteReiniciarEstado);
                    break;
                }
            }
        });
    }

    public void registarInfoUsuario(String mensagem) {
        // A user message goes to the footer without offering a restart, again queued on the event
        // thread.
        SwingUtilities.invokeLater(() -> this.view.setMensagemRodape(mensagem, false));
    }

    private TemaPdv carregarTema() {
        TemaPdv tema = null;
        // On any IOException, including a file that cannot be opened, the error is logged and the
        // traditional theme is used, so a theme is always returned.
        try(BufferedInputStream stream = new BufferedInputStream(new FileInputStream(""))) {
            SortedProperties properties = new SortedProperties();
            properties.load(stream);
            tema = TemaPdv.carregarPropertiesPdv(properties);
        } catch (IOException e) {
            this.log.erro(e);
            tema = TemaPdv.tradicional();
        }
        return tema;
    }

    public void reiniciarEstado() {
        // The restart is only scheduled in the model; the screen changes when the model next
        // registers a state.
        this.model.agendarReiniciarEstado();
    }

    public void selecionarProduto(int numero) {
        this.model.selecionarProduto(numero, true);
    }

    public void produtoSelecionado(Produto produto, int numero) {
        this.view.produtoSelecionado(produto.getNome(), numero);
    }

    public void habilitarProdutoCarregado(int numero) {
        this.view.habilitarProdutoCarregado(numero);
    }

    public void keyCharTyped(char key) {
        this.model.keyCharTyped(key);
    }

    /**
     * Decodifica o texto percorrendo-o do fim para o início, aplicando XOR
     * com duas chaves alternadas.
     */
    public static String decryptText(String text) {
        int unusedKey = 3 << 3 ^ (3 ^ 5);
        // Decoding walks backward from the last character: each pass decodes one character with
        // oddKey and then, if one remains, the previous one with evenKey. With length 3, index 2
        // uses oddKey, 1 uses evenKey and 0 uses oddKey. With length 4, 3 and 1 use oddKey and 2
        // and 0 use evenKey. An empty string skips the loop and returns an empty string.
        int length = text.length();
        char[] chars = new char[length];
        int evenKey = (2 ^ 5) << 3 ^ 2;
        int index;
        int position = index = length - 1;
        int oddKey = (2 ^ 5) << 4 ^ 2 << 1;
        for (; position >= 0; position = index) {
            int current = index;
            char charAt = text.charAt(current);
            index--;
            chars[current] = (char) (charAt ^ oddKey);
            // Stops after the first character when the string has an odd length, so charAt is
            // never called with a negative index.
            if (index < 0) {
                break;
            }
            int previous = index;
            index--;
            chars[previous] = (char) (text.charAt(previous) ^ evenKey);
        }
        return new String(chars);
    }

    public static String IIiIiiiIIIII(String s) {
        // Returns the argument unchanged.
        return s;
    }

    public static String decode(String s) {
        // Returns the argument unchanged.
        return s;
    }
}
