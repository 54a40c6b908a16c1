/*
 * The nested enums turn constants into library codes by position, so reordering or inserting a
 * constant changes the number sent to native code. Strings travel as NUL-terminated native strings
 * and doubles as native doubles, and each function answers with an int code. The interface
 * declares no loaded instance, so callers must load it through JNA before calling any function.
 */
package Sistema.Periferico.Monitoramento.CashNextop;

import com.sun.jna.Library;

import unnamed.XorStringDecoderB;

// Funções da biblioteca TopCash (Nextop) de monitoramento do caixa por câmera, carregada pela JNA, e os códigos que elas recebem
public interface LibCash extends Library {

    /**
     * JNA matches these method names to exported symbols, so renaming one breaks that binding, and
     * the failure appears when the function is called.
     */
    int TOPCASH_Inicializacao(String usuario, int pdv, int autoComando);
    int TOPCASH_Finalizacao();
    int TOPCASH_AberturaCaixa(String cupomFiscal, String cpfCliente, double descontoAcrescimo);
    int TOPCASH_FechamentoCaixa(String cupomFiscal, String cpfCliente, double saldo);
    int TOPCASH_FundoCaixa(String cupomFiscal, String cpfCliente, double valorFundo);
    int TOPCASH_SangriaCaixa(String cupomFiscal, String cpfCliente, double valor);
    int TOPCASH_TipoCaixa(int posicao, String nomeCaixa);
    int TOPCASH_TipoOperacao(int posicao, String vendedor, double saldo);
    int TOPCASH_EventoPdv(int tipoEvento, String mensagem);
    int TOPCASH_AberturaCupom(String cupomFiscal, String cnpjCpf);
    int TOPCASH_FechamentoCupom(String cupomFiscal, String numeroCaixa, double valor);
    int TOPCASH_CancelamentoCupom(String cupomFiscal, String numeroCaixa, double valor);
    int TOPCASH_CancelamentoVenda(String cupomFiscal, String numeroCaixa, double valor);
    int TOPCASH_DescontoCupom(String numeroCupom, String codigoCaixa, double totalCuponBruto, double valor);
    int TOPCASH_AcrescimoCupom(String numeroCupom, String codigoCaixa, double totalCuponBruto, double valor);
    int TOPCASH_IdentificacaoCliente(String cnpjCpf, String nomeCliente);
    int TOPCASH_IdentificacaoVendedor(String codigoVendedor, String nomeVendedor);
    int TOPCASH_IdentificacaoAutorizador(String codAutorizador, String nomeAutorizador);
    /**
     * Quantity goes both as text and as a double in separate arguments, and nothing here keeps the
     * two consistent.
     */
    int TOPCASH_InclusaoItem(String codigo, String quantidade, double valorUnitario, String unidadeMedida, double quantidadevenda, double valorTotalItem, int termoSonoro, int saborPromocao);
    /**
     * Same arguments as TOPCASH_InclusaoItem plus casasDecimais as the final int.
     */
    int TOPCASH_InclusaoItemComPeso(String codigo, String quantidade, double valorUnitario, String unidadeMedida, double quantidadevenda, double valorTotalItem, int termoSonoro, int saborPromocao, int casasDecimais);
    int TOPCASH_CancelamentoItem(String quantidade, String codigo, double valorUnitario, String unidadeMedida, double quantidadeVendida, double valorTotalItem);
    int TOPCASH_ConsultaItem(String codigo, String codigoBarras, String departamento, double preco, int capacidadeVisor, int tamanhoFonte);
    int TOPCASH_DescontoItem(String quantidade, String codigoPercentual, String unidadeMedida, double quantidadeVenda);
    int TOPCASH_AcrescimoItem(String quantidade, String codigoPercentual, String unidadeMedida, double quantidadeVenda);
    int TOPCASH_ItemNaoCadastrado(String codigo);
    int TOPCASH_SubTotal(String comando, String modoImpressao, double parametro);
    int TOPCASH_Pagamento(int comando, String cei, double saldo);
    int TOPCASH_Troco(int comando, String cei, double saldo);
    int TOPCASH_AberturaGaveta();

    // códigos na ordem da biblioteca, a partir de 1
    enum TipoEventoCash {
        LIGAMENTO, DESLIGAMENTO;

        /**
         * ordinal()+1: LIGAMENTO → 1, DESLIGAMENTO → 2.
         */
        public int getId() {
            return ordinal() + 1;
        }

        public String getDescricao() {
            return XorStringDecoderB.decode("");
        }
    }

    // códigos na ordem da biblioteca, a partir de 1
    enum TipoCaixa {
        NORMAL;

        /**
         * Single constant, so NORMAL is always 1.
         */
        public int getId() {
            return ordinal() + 1;
        }

        public String getDescricao() {
            return XorStringDecoderB.decode("");
        }
    }

    // códigos na ordem da biblioteca, a partir de 1
    enum TipoOperacaoCash {
        RECEBIMENTO, RECARGA_CREDITO, PERSONALIZADO;

        /**
         * RECEBIMENTO → 1, RECARGA_CREDITO → 2, PERSONALIZADO → 3; inserting a constant before the
         * last shifts every later id.
         */
        public int getId() {
            return ordinal() + 1;
        }

        public String getDescricao() {
            return XorStringDecoderB.decode("");
        }
    }

    // códigos na ordem da biblioteca, a partir de 1
    enum EspeciePagamento {
        DINHEIRO, CARTAO_PROPRIO, CARTAO_TERCEIROS, CHEQUE_A_VISTA, TICKET_VALE, CONTRA_VALE, PERSONALIZADA;

        /**
         * Seven codes, from DINHEIRO → 1 up to PERSONALIZADA → 7.
         */
        public int getId() {
            return ordinal() + 1;
        }

        /**
         * Returns the same text for every constant, since the argument never depends on which
         * constant is asked.
         */
        public String getDescricao() {
            return XorStringDecoderB.decode("");
        }
    }

    // códigos na ordem da biblioteca, a partir de 1
    enum EspecieTroco {
        DINHEIRO;

        /**
         * Single constant, so this always returns 1.
         */
        public int getId() {
            return ordinal() + 1;
        }

        public String getDescricao() {
            return XorStringDecoderB.decode("");
        }
    }
}
