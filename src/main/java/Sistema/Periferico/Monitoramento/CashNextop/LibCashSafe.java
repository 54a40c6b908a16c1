/*
 * Wraps a LibCash and forwards each TOPCASH_ call to it. Each string argument is first passed
 * through Util.substringSePossivel with a fixed per-field length of 13, 14, 25 or 2. Numeric and
 * int arguments pass through unchanged, and the int result of the library is returned as-is. The
 * methods are package-private, so only code in this package can reach them. The wrapped LibCash
 * may be the logging proxy from LibCashProxy, because the wrapper only depends on the LibCash
 * type.
 */
package Sistema.Periferico.Monitoramento.CashNextop;

import br.telnerio.commons.core.util.Util;

public class LibCashSafe {

    /**
     * Receives every forwarded call; it is set once in the constructor.
     */
    private LibCash libCash;

    public LibCashSafe(LibCash libCash) {
        this.libCash = libCash;
    }

    /**
     * usuario is forwarded without a length limit, unlike the string arguments of the other
     * methods.
     */
    int TOPCASH_Inicializacao(String usuario, int pdv, int autoComando) {
        return libCash.TOPCASH_Inicializacao(usuario, pdv, autoComando);
    }

    /**
     * Has no arguments, so it is a direct pass-through, like TOPCASH_AberturaGaveta.
     */
    int TOPCASH_Finalizacao() {
        return libCash.TOPCASH_Finalizacao();
    }

    int TOPCASH_AberturaCaixa(String cupomFiscal, String cpfCliente, double descontoAcrescimo) {
        // The first string is limited with 13 and the second with 25. The same pairing is used by
        // the cash-register, coupon and salesperson methods below.
        return libCash.TOPCASH_AberturaCaixa(Util.substringSePossivel(cupomFiscal, 13), Util.substringSePossivel(cpfCliente, 25), descontoAcrescimo);
    }

    int TOPCASH_FechamentoCaixa(String cupomFiscal, String cpfCliente, double saldo) {
        return libCash.TOPCASH_FechamentoCaixa(Util.substringSePossivel(cupomFiscal, 13), Util.substringSePossivel(cpfCliente, 25), saldo);
    }

    int TOPCASH_FundoCaixa(String cupomFiscal, String cpfCliente, double valorFundo) {
        return libCash.TOPCASH_FundoCaixa(Util.substringSePossivel(cupomFiscal, 13), Util.substringSePossivel(cpfCliente, 25), valorFundo);
    }

    int TOPCASH_SangriaCaixa(String cupomFiscal, String cpfCliente, double valor) {
        return libCash.TOPCASH_SangriaCaixa(Util.substringSePossivel(cupomFiscal, 13), Util.substringSePossivel(cpfCliente, 25), valor);
    }

    int TOPCASH_TipoCaixa(int posicao, String nomeCaixa) {
        // Only the name is length-limited (25); posicao is forwarded as given.
        return libCash.TOPCASH_TipoCaixa(posicao, Util.substringSePossivel(nomeCaixa, 25));
    }

    int TOPCASH_TipoOperacao(int posicao, String vendedor, double saldo) {
        return libCash.TOPCASH_TipoOperacao(posicao, Util.substringSePossivel(vendedor, 25), saldo);
    }

    int TOPCASH_EventoPdv(int tipoEvento, String mensagem) {
        // The message is passed with the 25 limit, like the other free-text fields here.
        return libCash.TOPCASH_EventoPdv(tipoEvento, Util.substringSePossivel(mensagem, 25));
    }

    int TOPCASH_AberturaCupom(String cupomFiscal, String cnpjCpf) {
        return libCash.TOPCASH_AberturaCupom(Util.substringSePossivel(cupomFiscal, 13), Util.substringSePossivel(cnpjCpf, 25));
    }

    int TOPCASH_FechamentoCupom(String cupomFiscal, String numeroCaixa, double valor) {
        return libCash.TOPCASH_FechamentoCupom(Util.substringSePossivel(cupomFiscal, 13), Util.substringSePossivel(numeroCaixa, 25), valor);
    }

    int TOPCASH_CancelamentoCupom(String cupomFiscal, String numeroCaixa, double valor) {
        return libCash.TOPCASH_CancelamentoCupom(Util.substringSePossivel(cupomFiscal, 13), Util.substringSePossivel(numeroCaixa, 25), valor);
    }

    int TOPCASH_CancelamentoVenda(String cupomFiscal, String numeroCaixa, double valor) {
        return libCash.TOPCASH_CancelamentoVenda(Util.substringSePossivel(cupomFiscal, 13), Util.substringSePossivel(numeroCaixa, 25), valor);
    }

    int TOPCASH_DescontoCupom(String numeroCupom, String codigoCaixa, double totalCuponBruto, double valor) {
        // Both totals are doubles and are not touched; only the coupon number (13) and cash code
        // (25) are limited.
        return libCash.TOPCASH_DescontoCupom(Util.substringSePossivel(numeroCupom, 13), Util.substringSePossivel(codigoCaixa, 25), totalCuponBruto, valor);
    }

    int TOPCASH_AcrescimoCupom(String numeroCupom, String codigoCaixa, double totalCuponBruto, double valor) {
        return libCash.TOPCASH_AcrescimoCupom(Util.substringSePossivel(numeroCupom, 13), Util.substringSePossivel(codigoCaixa, 25), totalCuponBruto, valor);
    }

    int TOPCASH_IdentificacaoCliente(String cnpjCpf, String nomeCliente) {
        // The document number uses 14 here rather than the 13 used for the other first-position
        // identifiers.
        return libCash.TOPCASH_IdentificacaoCliente(Util.substringSePossivel(cnpjCpf, 14), Util.substringSePossivel(nomeCliente, 25));
    }

    int TOPCASH_IdentificacaoVendedor(String codigoVendedor, String nomeVendedor) {
        return libCash.TOPCASH_IdentificacaoVendedor(Util.substringSePossivel(codigoVendedor, 13), Util.substringSePossivel(nomeVendedor, 25));
    }

    int TOPCASH_IdentificacaoAutorizador(String codAutorizador, String nomeAutorizador) {
        return libCash.TOPCASH_IdentificacaoAutorizador(Util.substringSePossivel(codAutorizador, 13), Util.substringSePossivel(nomeAutorizador, 25));
    }

    int TOPCASH_InclusaoItem(String codigo, String quantidade, double valorUnitario, String unidadeMedida, double quantidadevenda, double valorTotalItem, int termoSonoro, int saborPromocao) {
        // Uses three string limits: the code with 14, the quantity string with 25, and the unit of
        // measure with 2. The numeric quantity, value and flag arguments are forwarded unchanged.
        return libCash.TOPCASH_InclusaoItem(Util.substringSePossivel(codigo, 14), Util.substringSePossivel(quantidade, 25), valorUnitario, Util.substringSePossivel(unidadeMedida, 2), quantidadevenda, valorTotalItem,
                termoSonoro, saborPromocao);
    }

    int TOPCASH_InclusaoItemComPeso(String codigo, String quantidade, double valorUnitario, String unidadeMedida, double quantidadevenda, double valorTotalItem, int termoSonoro, int saborPromocao, int casasDecimais) {
        // Uses the same limits as TOPCASH_InclusaoItem, with casasDecimais added and forwarded as
        // given.
        return libCash.TOPCASH_InclusaoItemComPeso(Util.substringSePossivel(codigo, 14), Util.substringSePossivel(quantidade, 25), valorUnitario, Util.substringSePossivel(unidadeMedida, 2), quantidadevenda, valorTotalItem,
                termoSonoro, saborPromocao, casasDecimais);
    }

    int TOPCASH_CancelamentoItem(String quantidade, String codigo, double valorUnitario, String unidadeMedida, double quantidadeVendida, double valorTotalItem) {
        // The limits follow argument position rather than meaning: the first string (quantidade)
        // gets 14 and the second (codigo) gets 25.
        return libCash.TOPCASH_CancelamentoItem(Util.substringSePossivel(quantidade, 14), Util.substringSePossivel(codigo, 25), valorUnitario, Util.substringSePossivel(unidadeMedida, 2), quantidadeVendida, valorTotalItem);
    }

    int TOPCASH_ConsultaItem(String codigo, String codigoBarras, String departamento, double preco, int capacidadeVisor, int tamanhoFonte) {
        // departamento is limited with 2, the same limit used for the unit of measure in the item
        // methods.
        return libCash.TOPCASH_ConsultaItem(Util.substringSePossivel(codigo, 14), Util.substringSePossivel(codigoBarras, 25), Util.substringSePossivel(departamento, 2), preco, capacidadeVisor, tamanhoFonte);
    }

    int TOPCASH_DescontoItem(String quantidade, String codigoPercentual, String unidadeMedida, double quantidadeVenda) {
        // Here the second string, codigoPercentual, uses the 25 limit; TOPCASH_AcrescimoItem
        // repeats these limits exactly.
        return libCash.TOPCASH_DescontoItem(Util.substringSePossivel(quantidade, 14), Util.substringSePossivel(codigoPercentual, 25), Util.substringSePossivel(unidadeMedida, 2), quantidadeVenda);
    }

    int TOPCASH_AcrescimoItem(String quantidade, String codigoPercentual, String unidadeMedida, double quantidadeVenda) {
        return libCash.TOPCASH_AcrescimoItem(Util.substringSePossivel(quantidade, 14), Util.substringSePossivel(codigoPercentual, 25), Util.substringSePossivel(unidadeMedida, 2), quantidadeVenda);
    }

    int TOPCASH_ItemNaoCadastrado(String codigo) {
        // Takes one string, limited with 14 like the other item codes.
        return libCash.TOPCASH_ItemNaoCadastrado(Util.substringSePossivel(codigo, 14));
    }

    int TOPCASH_SubTotal(String comando, String modoImpressao, double parametro) {
        // The command string is limited with 13 and the print mode with 25.
        return libCash.TOPCASH_SubTotal(Util.substringSePossivel(comando, 13), Util.substringSePossivel(modoImpressao, 25), parametro);
    }

    int TOPCASH_Pagamento(int comando, String cei, double saldo) {
        // The int command is forwarded as given and only cei is limited (25); TOPCASH_Troco does
        // the same.
        return libCash.TOPCASH_Pagamento(comando, Util.substringSePossivel(cei, 25), saldo);
    }

    int TOPCASH_Troco(int comando, String cei, double saldo) {
        return libCash.TOPCASH_Troco(comando, Util.substringSePossivel(cei, 25), saldo);
    }

    int TOPCASH_AberturaGaveta() {
        return libCash.TOPCASH_AberturaGaveta();
    }

}
