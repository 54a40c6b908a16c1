package Sistema.RN.Periferico;

import Sistema.Componentes.InformacoesCliente;
import Sistema.Control.PdvControl;
import Sistema.Model.ProdutoPdv;
import Sistema.RN.LoginUtil;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.View.DoInBackgroundCancellabel;
import Sistema.View.DoInBackgroundView;
import Sistema.evlarix.ContaStruct;

import br.telnerio.commons.core.periferico.balanca.deluxe.LogBalanca;
import br.telnerio.commons.core.periferico.balanca.deluxe.RetornoBalanca;
import br.telnerio.commons.core.periferico.balanca.deluxe.UnicoBalancaDeluxe;
import br.telnerio.commons.core.util.Util;

import java.math.BigDecimal;

public class CapturaPesoBalancaVenda {

    private PdvControl pc = PdvControl.getPdvControl();

    private OperacaoContexto contexto = pc.getOperacaoContexto();

    private String msgErroCaptura = "Não foi possível capturar o peso da balança";

    private String msgColocaProdutoBalanca = "Coloque o produto na balança para pesar";

    private String msgTecleEsc = "\n\nTecle ESC para continuar";

    private LogBalanca logBalanca;

    /**
     * Balança.
     */
    private UnicoBalancaDeluxe balanca;

    /**
     * Produto que será efetuada a leitura.
     */
    private ProdutoPdv produto;

    private BigDecimal pesoMinimo;

    private BigDecimal pesoMaximo;

    private boolean removerProduto;

    /**
     * Construtor
     *
     * @param produto
     * @param balanca
     */
    public CapturaPesoBalancaVenda(ProdutoPdv produto,
            UnicoBalancaDeluxe balanca) {
        this.produto = produto;
        this.balanca = balanca;

        this.pesoMinimo = Util.string2BigDecimal(pc.getConfiguracao()
                .getString(InformacoesCliente.decrypt("")));
        this.pesoMaximo = Util.string2BigDecimal(pc.getConfiguracao()
                .getString(ContaStruct.decryptString("")));
        this.balanca = new NovaBalanca().getBalanca();
        this.logBalanca = new LogBalanca();
    }

    public BigDecimal getPeso() {
        boolean repetir = true;

        // Define na balança as casas decimais da unidade do produto
        balanca.setCasasDecimais(produto.getCasasDecimaisUnidade());

        DoInBackgroundCancellabel<RetornoBalanca> doInBackground
                = new DoInBackgroundCancellabel<>(msgColocaProdutoBalanca);
        do {
            RetornoBalanca retorno = doInBackground.executar((view) -> {
                long ts = System.currentTimeMillis();

                RetornoBalanca retornoBalanca;
                if ((retornoBalanca = inicializarBalanca()) != null) {
                    return retornoBalanca;
                }

                boolean erro = true;
                while (erro) {
                    retornoBalanca = balanca.getPeso();
                    BigDecimal peso = retornoBalanca.getPeso();
                    pc.getLog().escreve("BALANCA ", logBalanca.getLog(retornoBalanca));

                    // Remover produto se necessário
                    zerarUltimoPesoBalanca(view, retornoBalanca);

                    erro = !view.isCancelado() && retornoBalanca.isErro()
                         ? tentarNovamente()
                         // Se cancelado sai, caso não mantém laço se o peso for
                         // igual a 0 ou for igual anterior
                         : !view.isCancelado() && 
                            (isPesoIgualLeituraAnterior(peso,  view) ||
                             peso.compareTo(BigDecimal.ZERO) == 0);
                }
                
                finalizarBalanca();
                
                // Garante que a leitura dure no mínimo 1 segundo
                long tempo = 1000 - (System.currentTimeMillis() - ts);
                if (tempo > 0) {
                    Util.espera(tempo);
                }
                
                return retornoBalanca;
            }).getRetorno();

            boolean erro = !doInBackground.isErro()
                    && !doInBackground.isCancelado()
                    && !retorno.isErro() ? false : true;

            if (erro) {

                /*
                 * Em caso de cancelamento ou erro, verifica se a leitura pode
                 * ser encerrada.
                 */
                repetir = !permissaoCancelarOuSeHouveErroComunicacao(doInBackground);

            } else {

                /**
                 * Repete a leitura se o peso estiver fora da tolerância e não
                 * for liberado.
                 */
                repetir = isPesoForaTolerancia(retorno.getPeso());
            }

        } while (repetir);

        if (doInBackground.isErro() || doInBackground.isCancelado() || doInBackground.getRetorno().isErro()) {
            return BigDecimal.ZERO;
        }
        contexto.setUltimoPesoBalanca(doInBackground.getRetorno().getPeso());
        return doInBackground.getRetorno().getPeso();
    }

    private boolean isPesoForaTolerancia(BigDecimal pesoAtual) {
        boolean min = pesoMinimo.compareTo(BigDecimal.ZERO) > 0
                && pesoAtual.compareTo(pesoMinimo) <= 0;
        boolean max = pesoMaximo.compareTo(BigDecimal.ZERO) > 0
                && pesoAtual.compareTo(pesoMaximo) >= 0;

        if (min || max) {
            String limite = min
                    ? InformacoesCliente.decrypt("")
                    : ContaStruct.decryptString("");

            limite += Util.formataNumero(pesoAtual,
                    Util.getMascaraQuantidade(produto.getCasasDecimaisUnidade()));
            return LoginUtil.executaLogin(1,
                    InformacoesCliente.decrypt(""), limite, 0) == null;
        }

        return false;
    }

    /**
     * Se as configurações estiverem habilitadas e a leitura foi cancelada ou
     * houve erro de comunicação, solicita login para liberar o encerramento da
     * leitura.
     *
     * @param doInBackground
     * @return verdadeiro se a leitura pode ser encerrada
     */
    private boolean permissaoCancelarOuSeHouveErroComunicacao(DoInBackgroundCancellabel<RetornoBalanca> doInBackground) {

        // Verifica se a configuração está habilitada
        if (pc.getConfiguracao().getInt(ContaStruct.decryptString("")) != 1
                || pc.getConfiguracao().getInt(InformacoesCliente.decrypt("")) != 1) {
            return true;
        }

        String mensagem = null;

        if (doInBackground.isCancelado()) { // cancelado pelo operador
            mensagem = ContaStruct.decryptString("");

        } else if (doInBackground.isErro()
                || doInBackground.getRetorno().isErro()) { // lerPeso ocorreu erro
            mensagem = msgErroCaptura;
        }

        // Se tiver mensagem, cancelado ou erro, solicito o login
        if (mensagem != null) {
            if (LoginUtil.executaLogin(1,
                    "", mensagem, 0) != null) {
                return true;
            } else {
                return false;
            }
        }

        return true;
    }

    /**
     * Verifica se não houve solicitação para remover produto. Se não houve e o
     * peso retornado for igual ao anterior, solicita remover o produto.
     *
     * @param pesoAtual
     * @return Peso lido é igual ao anterior
     */
    private boolean isPesoIgualLeituraAnterior(BigDecimal pesoAtual,
            DoInBackgroundView view) {
        boolean igual = (pesoAtual.compareTo(BigDecimal.ZERO) > 0
                && pesoAtual.compareTo(contexto.getUltimoPesoBalanca()) == 0);

        if (igual && !removerProduto) {
            removerProduto = true;
            String mensagem = InformacoesCliente.decrypt("");
            view.setMensagem(mensagem);
            pc.getLog().escreve("BALANCA ", mensagem);
        }

        return igual;
    }

    /**
     * Se foi solicitado remover o último produto, e a balança está zerada, então
     * altero o peso do último produto.
     *
     * @param view
     * @param retornoBalanca
     */
    private void zerarUltimoPesoBalanca(DoInBackgroundView view,
            RetornoBalanca retornoBalanca) {
        boolean cancelado = view.isCancelado() ? true
                : (retornoBalanca.isErro()
                ? true
                : false);

        if (removerProduto && !cancelado
                && retornoBalanca.getPeso().compareTo(BigDecimal.ZERO) == 0) {
            removerProduto = false;
            contexto.setUltimoPesoBalanca(BigDecimal.ZERO);
            view.setMensagem(msgColocaProdutoBalanca);
            pc.getLog().escreve("BALANCA ", msgColocaProdutoBalanca);
        }
    }

    /**
     * Inicializa balança.
     */
    private RetornoBalanca inicializarBalanca() {
        String msg;
        RetornoBalanca retorno = null;
        boolean tentarNovamente = true;
        do {
            pc.getLog().escreve("BALANCA ", ContaStruct.decryptString(""));
            if ((retorno = balanca.inicializar()) != null && retorno.isErro()) {

                // Log
                pc.getLog().escreve("BALANCA ", logBalanca.getLog(retorno));

                // Solicita para tentar novamente
                msg = InformacoesCliente.decrypt("");
                pc.exibeMensagem(
                        ContaStruct.decryptString(""),
                        msg + msgTecleEsc,
                        false);
                tentarNovamente = pc.confirma(InformacoesCliente.decrypt(""),
                        msg, ContaStruct.decryptString(""), true);
            } else {
                tentarNovamente = false;
            }
        } while (tentarNovamente);

        return retorno;
    }

    /**
     * Solicita para o usuário tentar novamente.
     *
     * @return verdadeiro se deve continuar a leitura
     */
    private boolean tentarNovamente() {
        pc.exibeMensagem(InformacoesCliente.decrypt(""), msgErroCaptura + msgTecleEsc, false);
        boolean erro = pc.confirma(ContaStruct.decryptString(""), msgErroCaptura, InformacoesCliente.decrypt(""), true);

        if (erro) {
            finalizarBalanca();
            erro = inicializarBalanca() == null;
        }

        return erro;
    }

    /**
     * Finaliza comunicação com a balança.
     */
    private void finalizarBalanca() {
        pc.getLog().escreve("BALANCA ", ContaStruct.decryptString(""));
        RetornoBalanca retorno;
        if ((retorno = balanca.finalizar()) != null) {
            pc.getLog().escreve("BALANCA ", logBalanca.getLog(retorno));
        }
    }

    /**
     * Decodifica um texto, aplicando XOR alternado do último ao primeiro
     * caractere.
     */
    public static String decrypt(String texto) {
        int baseKey = 5 << 3 ^ 5;
        int length = texto.length();
        char[] chars = new char[length];
        int secondKey = 4 << 3 ^ (3 ^ 5);
        int index = length - 1;
        int firstKey = 1 << 3 ^ 4;
        while (index >= 0) {
            chars[index] = (char) (texto.charAt(index) ^ firstKey);
            index--;
            if (index < 0) {
                break;
            }
            chars[index] = (char) (texto.charAt(index) ^ secondKey);
            index--;
        }
        return new String(chars);
    }

    public static String IIiIiiiIIIII(String s) {
        return s;
    }

    public static String decifrar(String s) {
        return s;
    }

    public static String decryptString(String s) {
        return s;
    }
}
