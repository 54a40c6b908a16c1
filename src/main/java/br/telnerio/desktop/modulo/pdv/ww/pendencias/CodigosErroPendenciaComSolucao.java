/*
 * Maps known pendency error codes to the class that offers a solution for each. The table is
 * filled once in the static block and read through getErroConhecido, which returns null for any
 * code that was not registered.
 */
package br.telnerio.desktop.modulo.pdv.ww.pendencias;

import java.util.HashMap;
import java.util.Map;

import unnamed.XorStringDecoderA;

public class CodigosErroPendenciaComSolucao {

    private static Map<String, CodigosErroPendenciaComSolucao> codigos = new HashMap<>();

    private String codigo;
    private Class<?> clazz;

    static {
        add(XorStringDecoderA.decryptWithFixedKey(""), PendenciaOperacaoSemVariacaoTransacao.class);
        add(XorStringDecoderA.decryptWithFixedKey(""), PendenciaRecebimentoSaldoNegativoTransacao.class);
        add(XorStringDecoderA.decryptWithFixedKey(""), PendenciaAdministradoraCartaoNaoCadastrada.class);
        add(XorStringDecoderA.decryptWithFixedKey(""), PendenciaBandeiraCartaoNaoCadastrada.class);
        add(XorStringDecoderA.decryptWithFixedKey(""), PendenciaOperacaoSemCliente.class);
        // Two codes lead to the same class here; because add uses put, a repeated code would
        // replace the earlier entry and the last one wins.
        add(XorStringDecoderA.decryptWithFixedKey(""), PendenciaOperacaoSemCliente.class);
        add(XorStringDecoderA.decryptWithFixedKey(""), PendenciaContaCorrenteNaoCadastrada.class);
        add(XorStringDecoderA.decryptWithFixedKey(""), PendenciaRpsMultiplosVendedores.class);
    }

    private static void add(String codigo, Class<?> classe) {
        codigos.put(codigo, new CodigosErroPendenciaComSolucao(codigo, classe));
    }

    /**
     * Callers get null for an unknown code and must check for it before calling getClazz.
     */
    public static CodigosErroPendenciaComSolucao getErroConhecido(String codigo) {
        return codigos.get(codigo);
    }

    public CodigosErroPendenciaComSolucao(String codigo, Class<?> classe) {
        this.codigo = codigo;
        this.clazz = classe;
    }

    public String getCodigo() {
        return codigo;
    }

    public Class<?> getClazz() {
        return clazz;
    }
}
