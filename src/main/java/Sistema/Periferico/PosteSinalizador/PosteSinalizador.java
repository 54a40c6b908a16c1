package Sistema.Periferico.PosteSinalizador;

import Sistema.Control.PdvControl;
import Sistema.RN.GeraDanfeMei;
import Sistema.RN.Promocoes.BuscaPromocaoParam;

import br.telnerio.commons.core.periferico.MarcaPosteSinalizador;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;

import java.util.function.IntSupplier;

/**
 * Faz o controle do poste sinalizador. Podendo ligar ou desligar suas luzes
 * verde, amarelo, vermelho e a sirene.
 */
public class PosteSinalizador {

    /**
     * Cria instancia da classe.
     */
    private static final PosteSinalizador instance = new PosteSinalizador();

    /**
     * Retorna instancia da classe.
     */
    public static PosteSinalizador getInstance() {
        return instance;
    }

    /**
     * Pdv control.
     */
    private PdvControl pc = PdvControl.getPdvControl();
    /**
     * PosteSinalizadorDispositivo.
     */
    private PosteSinalizadorDispositivo dispositivo;
    /**
     * Erro campo.
     */
    private String erro;
    /**
     * Inicializado campo.
     */
    private boolean inicializado;
    /**
     * Configurado campo.
     */
    private boolean configurado;

    /**
     * Cria instancia por parametros de config do pdv.
     */
    public void inicializar() {
        MarcaPosteSinalizador marca = EnumUtils.getPorId(MarcaPosteSinalizador.class, pc.getConfiguracao().getInt(GeraDanfeMei.IIiIiiiIIIII("")));

        dispositivo = PosteSinalizadorFactory.getIt(marca, pc.getConfiguracao().getString(BuscaPromocaoParam.IIiIiiiIIIII("")));

        if (dispositivo instanceof PosteSinalizadorDummy) {
            return;
        }

        configurado = true;

        pc.getLog().escreve(Log.INFO, GeraDanfeMei.IIiIiiiIIIII(""), marca);
        pc.getLog().escreve(Log.INFO, BuscaPromocaoParam.IIiIiiiIIIII(""));

        if (!dispositivo.loadLibrary()) {
            erro = "";
            return;
        }

        abrirPortaSerial();

        inicializado = (erro == null);
    }

    /**
     * Metodo utilizado para abrir porta serial.
     */
    private void abrirPortaSerial() {
        inicializado = true;
        if (executarFuncao(dispositivo::abrirPortaSerial, GeraDanfeMei.IIiIiiiIIIII("")) != 0) {
            erro = "";
        }
    }

    /**
     * Metodo utilizado para fechar porta serial.
     */
    private void fecharPortaSerial() {
        executarFuncao(dispositivo::fecharPortaSerial, BuscaPromocaoParam.IIiIiiiIIIII(""));
    }

    /**
     * Finaliza poste sinalizador.
     */
    public void finalizar() {
        if (inicializado) {
            desligarVerde();
            desligarVermelho();
            desligarAmarelo();
            fecharPortaSerial();
        }
    }

    /**
     * Reseta o estado do poste sinalizador.
     */
    public void reset() {
        pc.getLog().escreve(Log.INFO, GeraDanfeMei.IIiIiiiIIIII(""));
        desligarVerde();
        desligarAmarelo();
        desligarVermelho();
    }

    /**
     * Coloca em estado de espera.
     */
    public void standBy() {
        pc.getLog().escreve(Log.INFO, BuscaPromocaoParam.IIiIiiiIIIII(""));
        desligarAmarelo();
        ligarVerde();
    }

    /**
     * Coloca na posicao de venda.
     */
    public void venda() {
        pc.getLog().escreve(Log.INFO, GeraDanfeMei.IIiIiiiIIIII(""));
        desligarVerde();
        ligarAmarelo();
    }

    /**
     * Coloca na posicao de ajuda.
     */
    public void ajuda() {
        if (!inicializado) {
            return;
        }
        pc.getLog().escreve(Log.INFO, BuscaPromocaoParam.IIiIiiiIIIII(""));
        desligarVerde();
        desligarAmarelo();
        ligarVermelho();
        ligarSirene();

        Util.espera(pc.getConfiguracao().getInt(GeraDanfeMei.IIiIiiiIIIII("")) * 1000);
        desligarSirene();
    }

    /**
     * Cancela a ajuda.
     */
    public void cancelarAjuda() {
        pc.getLog().escreve(Log.INFO, BuscaPromocaoParam.IIiIiiiIIIII(""));
        desligarVermelho();
        ligarAmarelo();
    }

    /**
     * Liga luz verde.
     */
    private void ligarVerde() {
        executarFuncao(dispositivo::ligarVerde, GeraDanfeMei.IIiIiiiIIIII(""));
    }

    /**
     * Desliga luz verde.
     */
    private void desligarVerde() {
        executarFuncao(dispositivo::desligarVerde, BuscaPromocaoParam.IIiIiiiIIIII(""));
    }

    /**
     * Liga luz amarelo.
     */
    private void ligarAmarelo() {
        executarFuncao(dispositivo::ligarAmarelo, GeraDanfeMei.IIiIiiiIIIII(""));
    }

    /**
     * Desliga luz amarelo.
     */
    private void desligarAmarelo() {
        executarFuncao(dispositivo::desligarAmarelo, BuscaPromocaoParam.IIiIiiiIIIII(""));
    }

    /**
     * Liga luz vermelho.
     */
    private void ligarVermelho() {
        executarFuncao(dispositivo::ligarVermelho, GeraDanfeMei.IIiIiiiIIIII(""));
    }

    /**
     * Desliga luz vermelho.
     */
    private void desligarVermelho() {
        executarFuncao(dispositivo::desligarVermelho, BuscaPromocaoParam.IIiIiiiIIIII(""));
    }

    /**
     * Liga sirene.
     */
    private void ligarSirene() {
        executarFuncao(dispositivo::ligarSirene, GeraDanfeMei.IIiIiiiIIIII(""));
    }

    /**
     * Desliga sirene.
     */
    private void desligarSirene() {
        executarFuncao(dispositivo::desligarSirene, BuscaPromocaoParam.IIiIiiiIIIII(""));
    }

    /**
     * Executa alguma funcao do poste, se inicializado, e registra no log o
     * resultado e o erro do dispositivo, se existir.
     */
    private int executarFuncao(IntSupplier acao, String descricao) {
        if (inicializado) {
            pc.getLog().escreve(Log.INFO, GeraDanfeMei.IIiIiiiIIIII(""), descricao);
            int result = acao.getAsInt();
            pc.getLog().escreve(Log.INFO, BuscaPromocaoParam.IIiIiiiIIIII(""), descricao, GeraDanfeMei.IIiIiiiIIIII(""), result);
            if (!Util.stringNullOrEmpty(descricao = dispositivo.getErro())) {
                pc.getLog().escreve(Log.SERIAL, descricao);
            }
            return result;
        } else {
            return 0;
        }
    }

    /**
     * getErro.
     */
    public String getErro() {
        return erro;
    }

    /**
     * isInicializado.
     */
    public boolean isInicializado() {
        return inicializado;
    }

    /**
     * isConfigurado.
     */
    public boolean isConfigurado() {
        return configurado;
    }

}
