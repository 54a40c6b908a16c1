/*
 * Catalogues the license products, each with an id, a key prefix, a description, a bit set of
 * characteristics, an optional increment calculator and the families it belongs to. The
 * constructor takes the characteristics as an OR of the C flags, and the is methods each test one
 * bit, so a product can be base, require a CNPJ and be sellable at once. equalsPorChave matches an
 * activation key to a product, and isPertenceNaFamilia answers which families a product serves.
 * getInterfaceIncrementoLicenca yields the calculator for the extra quantity an increment license
 * adds.
 */
package br.telnerio.commons.core.licenca;

import br.telnerio.commons.core.licenca.incremento.IncrementoFilial;
import br.telnerio.commons.core.licenca.incremento.IncrementoTBPR;
import br.telnerio.commons.core.licenca.incremento.IncrementoUsuario;
import br.telnerio.commons.core.licenca.incremento.IncrementoUsuarioComanda;
import br.telnerio.commons.core.licenca.incremento.IncrementoUsuarioUniMobPdv;
import br.telnerio.commons.core.licenca.incremento.IncrementoUsuarioUnimob;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Produtos de licença. A chave de ativação de um produto começa pelo seu prefixo; cada produto pertence a uma ou
 * mais famílias e pode ser uma edição base, uma atualização, um upgrade ou um incremento (de usuários, filiais ou
 * terminais).
 */
public enum ProdutoLicenca {

    /**
     * Each constant passes an id, its characteristic flags, an increment calculator or null, and
     * its families. Most constants are sellable add-ons with only ATIVO_COMPRA set and a single
     * family.
     */
    ATACAREJO(1, C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    ATIVO_IMOBILIZADO(2, C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    /**
     * Flag value 2 alone, so isAtualizacao is true but isAtivoParaCompra is false.
     */
    ATUALIZACAO(3, C.ATUALIZACAO, null, new Familia[]{Familia.PLUS}),
    BANCO_ONLINE(4, C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    BI(5, C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    BOLETO(6, C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    CARTAO_FIDELIDADE(7, C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    CENTRO_CUSTO_UNIPLUS(8, C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    COCKPIT(9, C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    /**
     * One of the few constants with a calculator; its increment is read from the license's comanda
     * user count.
     */
    COMANDA(10, C.ATIVO_COMPRA, new IncrementoUsuarioComanda(), new Familia[]{Familia.PLUS}),
    CONCIFLEX(11, C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    CONTAGEM(12, C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    CONTRATO(13, C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    CONTROLE_LOTE(14, C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    COTACAO(15, C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    COTACAO_ONLINE(16, C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    CRM(17, C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    CTE(18, C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    DASHBOARD(19, C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    ECOMMERCE(20, C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    EMULADOR_ECF(21, C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    ENTERPRISE(22, C.ATIVO_COMPRA, null, new Familia[]{Familia.MANAGER}),
    ENTERPRISE_GNIO(23, C.ATIVO_COMPRA, null, new Familia[]{Familia.GNIO}),
    ENTERPRISE_PLUS(24, C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    ESTOQUE_TERCEIROS(25, C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    /**
     * Base editions combine BASE, REQUER_CNPJ and ATIVO_COMPRA: 1 | 8 | 32 = 41, so isBase,
     * isRequerCNPJ and isAtivoParaCompra all return true.
     */
    EVDEMEX(26, C.BASE | C.REQUER_CNPJ | C.ATIVO_COMPRA, null, new Familia[]{Familia.MANAGER}),
    EVLARIX(27, C.BASE | C.REQUER_CNPJ | C.ATIVO_COMPRA, null, new Familia[]{Familia.MANAGER}),
    /**
     * Characteristics 0, so every flag test returns false: not base, not an update and not offered
     * for purchase.
     */
    EVLARIX2(28, 0, null, new Familia[]{Familia.MANAGER}),
    EXPEDICAO(29, C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    FAMILIA_PRODUTO(30, C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    /**
     * 8 | 32 = 40: requires a CNPJ and is sellable, but is not a base edition.
     */
    FRANQUEADO(31, C.REQUER_CNPJ | C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    FRANQUIA(32, C.REQUER_CNPJ | C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    GESTAO_COMPRAS(33, C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    GESTAO_CUSTO_PRECO(34, C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    GESTAO_CUSTO_PRECO_PLUS(35, C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    GNIO(36, C.BASE | C.REQUER_CNPJ | C.ATIVO_COMPRA, null, new Familia[]{Familia.GNIO}),
    GNRE(37, C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    GOURMET(38, C.BASE | C.REQUER_CNPJ | C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    GOURMET_SELFCHECKOUT(39, C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    GOURMET_SELF_SERVICE(40, C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    GOURMET_START(41, C.BASE | C.REQUER_CNPJ | C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS_START}),
    IMPORTACAO_DI(42, C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    /**
     * 16 | 32 = 48: asks for a branch and is sellable; its increment comes from IncrementoFilial.
     */
    INCREMENTO_FILIAL(43, C.PERGUNTA_FILIAL | C.ATIVO_COMPRA, new IncrementoFilial(), new Familia[]{Familia.PLUS}),
    /**
     * Uses the same calculator class as the other user increments but has no flags, so it is not
     * offered for purchase.
     */
    INCREMENTO_USUARIO_ANTIGO(44, 0, new IncrementoUsuario(), new Familia[]{Familia.MANAGER}),
    INCREMENTO_USUARIO_GNIO(45, C.ATIVO_COMPRA, new IncrementoUsuario(), new Familia[]{Familia.GNIO}),
    INCREMENTO_USUARIO_PLUS(46, C.ATIVO_COMPRA, new IncrementoUsuario(), new Familia[]{Familia.PLUS}),
    INTEGRACAO_ABRAHAO(47, C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    INTEGRACAO_ANOTA_AI(48, C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    INTEGRACAO_DOTZ(49, C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    INTEGRACAO_ECOMMERCE(50, C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    INTEGRACAO_GOOMER(51, C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    INTEGRACAO_MERCAFACIL_TEMPO_REAL(52, C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    KIT_INTELIGENTE(53, C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    LIMITE_FORMA_PGMTO(54, C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    MANAGER(55, C.BASE | C.REQUER_CNPJ | C.ATIVO_COMPRA, null, new Familia[]{Familia.MANAGER}),
    MARKET(56, C.BASE | C.REQUER_CNPJ | C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    MARKET_START(57, C.BASE | C.REQUER_CNPJ | C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS_START}),
    MDFE(58, C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    MEI(59, C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    MOBPDV(60, C.ATIVO_COMPRA, new IncrementoUsuarioUniMobPdv(), new Familia[]{Familia.PLUS}),
    MONITORAMENTO_PDV(61, C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    /**
     * 8 | 16 | 32 = 56, the only constant that both requires a CNPJ and asks for a branch.
     */
    MULTICNPJ(62, C.REQUER_CNPJ | C.PERGUNTA_FILIAL | C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    MULTIEMPRESA(63, C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    NFE_GESTAO(64, C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    NF_SERVICO(65, C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    OPFISCAL(66, C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    ORDEMDEPRODUCAO(67, C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    OS(68, C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    PDV_OFFLINE(69, C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    /**
     * Upgrades carry UPGRADE | ATIVO_COMPRA = 36, so isUpgrade is true and isBase is false.
     */
    PGOURMET(70, C.UPGRADE | C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    PINBANK(71, C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    PMANAGER(72, C.UPGRADE | C.ATIVO_COMPRA, null, new Familia[]{Familia.MANAGER}),
    PMARKET(73, C.UPGRADE | C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    PORTAL_CANAL(74, C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    POS_INTEGRADO(75, C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    PPLUS(76, C.UPGRADE | C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    PRODUCAO(77, C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    PROG_REAJUSTE_PRECO(78, C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    PROMOCAO_COMBINACAO(79, C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    PROMOCAO_QUOTA(80, C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    PSERVICE(81, C.UPGRADE | C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    PSTORE(82, C.UPGRADE | C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    PSUPERMARKET(83, C.UPGRADE | C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    RE2017(84, C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    RECLASSIFICACAO(85, C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    REGIME_ESPECIAL(86, C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    RS2017(87, C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    RTC(88, C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    RTC_LP(89, C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    RTC_SN(90, C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    RU2017(91, C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    SCANNTECH(92, C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    SELFCHECKOUT(93, C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    SERVICE(94, C.BASE | C.REQUER_CNPJ | C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    SERVICE_START(95, C.BASE | C.REQUER_CNPJ | C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS_START}),
    SHIPAY(96, C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    SMS(97, C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    SMS3VTEL(98, C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    SPED(99, C.ATIVO_COMPRA, null, new Familia[]{Familia.MANAGER}),
    SPED_CONTRIBUICOES(100, C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    SPED_CONTRIBUICOES_PLUS(101, C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    SPED_PISCOFINS(102, C.ATIVO_COMPRA, null, new Familia[]{Familia.MANAGER}),
    START(103, C.BASE | C.REQUER_CNPJ | C.ATIVO_COMPRA, null, new Familia[]{Familia.START}),
    STORE(104, C.BASE | C.REQUER_CNPJ | C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    STORE_START(105, C.BASE | C.REQUER_CNPJ | C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS_START}),
    SUPER_MARKET(106, C.BASE | C.REQUER_CNPJ | C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    TABELA_PRECO(107, C.ATIVO_COMPRA, new IncrementoTBPR(), new Familia[]{Familia.PLUS}),
    TEF_DISCADO(108, C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    TEF_OUTROS(109, C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    TEF_UNICO(110, C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    /**
     * Id 0 and no flags. It is the only constant listed in all five families, so
     * isPertenceNaFamilia is true for every family.
     */
    TODOS(0, 0, null, new Familia[]{Familia.START, Familia.MANAGER, Familia.PLUS, Familia.PLUS_START, Familia.GNIO}),
    TROCAR_RAZAO_SOCIAL(112, C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    UNICHEFPLUS(113, C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    UNIMOB(114, C.ATIVO_COMPRA, new IncrementoUsuarioUnimob(), new Familia[]{Familia.PLUS}),
    UNINFCE(115, C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    UNINFCEPLUS(116, C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    UNIPAFPLUS(117, C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    UNIPDV(118, C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    UNIPDVPLUS(119, C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    UNIPLUS(120, C.BASE | C.REQUER_CNPJ | C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    UNIPLUS_START(121, C.BASE | C.REQUER_CNPJ | C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS_START}),
    UNISATPLUS(122, C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    VASILHAME(123, C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS}),
    WEB_DESKTOP(124, C.ATIVO_COMPRA, null, new Familia[]{Familia.PLUS});

    /** Características dos produtos, somadas no construtor. */
    private static final class C {
        /**
         * Each flag is a distinct power of two (1, 2, 4, 8, 16, 32), so ORing them never merges
         * bits. A new flag needs the next free power, 64.
         */
        static final int BASE = 1;
        static final int ATUALIZACAO = 2;
        static final int UPGRADE = 4;
        static final int REQUER_CNPJ = 8;
        static final int PERGUNTA_FILIAL = 16;
        static final int ATIVO_COMPRA = 32;
    }

    /**
     * Stored as int but returned boxed by getId.
     */
    private final int id;
    /**
     * The text that activation keys of this product start with; equalsPorChave relies on it.
     */
    private final String prefixo;
    private final String descricao;
    /**
     * OR of C flags, read only through the bit tests below.
     */
    private final int caracteristicas;
    /**
     * Null for products that add no quantity, so callers must check it before calling
     * getIncremento.
     */
    private final InterfaceIncrementoLicenca interfaceIncrementoLicenca;
    /**
     * Order follows the array passed to the constructor; isPertenceNaFamilia searches this list.
     */
    private final List<Familia> familia;

    ProdutoLicenca(int id, int caracteristicas, InterfaceIncrementoLicenca interfaceIncrementoLicenca,
        Familia[] familias) {
        this.id = id;
        // Prefix and description are set once here and never change afterwards.
        this.prefixo = XorStringDecoderB.decode("");
        this.descricao = XorStringDecoderB.decode("");
        this.caracteristicas = caracteristicas;
        this.interfaceIncrementoLicenca = interfaceIncrementoLicenca;
        // unmodifiableList stops callers of getFamilia from changing a constant's families.
        this.familia = Collections.unmodifiableList(Arrays.asList(familias));
    }

    /**
     * Autoboxes the int id; compare two results with equals, since == on Integer only matches
     * inside the boxing cache.
     */
    public Integer getId() {
        return id;
    }

    public String getPrefixo() {
        return prefixo;
    }

    public String getDescricao() {
        return descricao;
    }

    public List<Familia> getFamilia() {
        return familia;
    }

    public boolean isPertenceNaFamilia(Familia outra) {
        return familia.contains(outra);
    }

    /**
     * Bit test: 41 & 1 = 1, so a base edition is base, while 32 & 1 = 0 for a plain add-on.
     */
    public boolean isBase() {
        return (caracteristicas & C.BASE) != 0;
    }

    /**
     * True only for the constant built with flag 2.
     */
    public boolean isAtualizacao() {
        return (caracteristicas & C.ATUALIZACAO) != 0;
    }

    /**
     * True for the constants built with flag 4, the upgrades.
     */
    public boolean isUpgrade() {
        return (caracteristicas & C.UPGRADE) != 0;
    }

    /**
     * Bit 8; for example, 56 & 8 = 8 for the product that also asks for a branch.
     */
    public boolean isRequerCNPJ() {
        return (caracteristicas & C.REQUER_CNPJ) != 0;
    }

    /**
     * Bit 16; for example, 48 & 16 = 16.
     */
    public boolean isPerguntaFilial() {
        return (caracteristicas & C.PERGUNTA_FILIAL) != 0;
    }

    /**
     * Bit 32; false for the constants built with characteristics 0.
     */
    public boolean isAtivoParaCompra() {
        return (caracteristicas & C.ATIVO_COMPRA) != 0;
    }

    /**
     * Null when the constant was built without a calculator.
     */
    public InterfaceIncrementoLicenca getInterfaceIncrementoLicenca() {
        return interfaceIncrementoLicenca;
    }

    /** Propriedades da licença do produto; os produtos que não as têm devolvem null. */
    public InterfacePropriedadeLicenca getInterfacePropriedadeLicenca() {
        // No constant overrides this with a body, so every product returns null here.
        return null;
    }

    /** Validação própria do produto na ativação; os produtos que não a têm devolvem null. */
    public InterfaceValidadorLicenca getInterfaceValidadorLicenca() {
        // No constant overrides this, so activation gets null for every product and runs no extra
        // check.
        return null;
    }

    /** A chave de ativação é deste produto quando começa pelo seu prefixo. */
    public boolean equalsPorChave(String chave) {
        // Matching is case-sensitive and needs a non-null key. For a prefix P, a key made of P
        // followed by digits matches, while a key containing P elsewhere does not. A product with
        // an empty prefix never matches any key.
        return chave != null && !prefixo.isEmpty() && chave.startsWith(prefixo);
    }

    public boolean in(ProdutoLicenca... produtos) {
        // Compares by identity, which suits enum constants; with no arguments the loop never runs
        // and the result is false.
        for (ProdutoLicenca produto : produtos) {
            if (produto == this) {
                return true;
            }
        }
        return false;
    }
}
