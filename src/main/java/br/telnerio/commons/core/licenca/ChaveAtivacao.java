/*
 * Classifies a key once, in the constructor, by asking ProdutoLicencaRN for its product; every is*
 * query then checks that product, and a null key or a null product makes every query false.
 * Nothing here assigns the license year, so getAnoLicenca always returns 0.
 */
package br.telnerio.commons.core.licenca;

/**
 * O que uma chave de ativação libera, pelo produto a que pertence (o prefixo da chave): base Start ou Manager,
 * pacote de atualização, enterprise, incrementos de usuário.
 * <p>
 * A posição do ano da licença na chave não é conhecida nesta versão: sem ele o ano fica 0 e vale a data de
 * ativação mais antiga, a de validade mais curta.
 */
public class ChaveAtivacao {

    private final ProdutoLicenca produto;
    private int anoLicenca;

    public ChaveAtivacao(String chave) {
        this.produto = chave == null ? null : ProdutoLicencaRN.getInstance().getProduto(chave);
    }

    /**
     * Varargs match against the stored product; returns false before any comparison when no
     * product was resolved.
     */
    private boolean is(ProdutoLicenca... produtos) {
        return produto != null && produto.in(produtos);
    }

    public boolean isEnterprise() {
        return is(ProdutoLicenca.ENTERPRISE);
    }

    public boolean isStart() {
        return is(ProdutoLicenca.START);
    }

    public boolean isPacoteAtualizacaoManager() {
        return is(ProdutoLicenca.PMANAGER);
    }

    public boolean isManager() {
        return is(ProdutoLicenca.MANAGER);
    }

    /**
     * Asks the product itself instead of listing constants, so ProdutoLicenca decides which keys
     * count as updates.
     */
    public boolean isAtualizacao() {
        return produto != null && produto.isAtualizacao();
    }

    public boolean isIncrementoUsuarioAntigo() {
        return is(ProdutoLicenca.INCREMENTO_USUARIO_ANTIGO);
    }

    public boolean isIncrementoUsuario() {
        return is(ProdutoLicenca.INCREMENTO_USUARIO_PLUS, ProdutoLicenca.INCREMENTO_USUARIO_GNIO);
    }

    public boolean isIncrementoEnterprise() {
        return is(ProdutoLicenca.ENTERPRISE_PLUS, ProdutoLicenca.ENTERPRISE_GNIO);
    }

    public int getAnoLicenca() {
        return anoLicenca;
    }
}
