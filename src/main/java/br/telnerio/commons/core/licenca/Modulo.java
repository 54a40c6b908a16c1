/*
 * Lists the system modules, each with a numeric id, a description and its behaviour object. Every
 * constant builds its own ModuloLicenciado in the constructor, so all modules share the same
 * base-product licensing and empty menus. Callers reach the activation logic through
 * getInterfaceModulo.
 */
package br.telnerio.commons.core.licenca;

import unnamed.XorStringDecoderB;

/**
 * Módulos do sistema; cada um com o seu comportamento ({@link InterfaceModulo}), liberado pelas licenças base.
 */
public enum Modulo {

    ALMOXARIFADO(1),
    ATIVO_IMOBILIZADO(2),
    C3PO(3),
    COBRANCA_ESCRITURAL(4),
    COMISSAO(5),
    COMPRAS(6),
    CONCENTRADOR(7),
    CONHECIMENTO_TRANSPORTE_ENTRADA(8),
    CONTABILIDADE(9),
    CONTRATO(10),
    CRM(11),
    CTE(12),
    CUSTO(13),
    DASHBPOARD(14),
    DEVOLUCAO(15),
    DIA(16),
    DOCUMENTO_AUXILIAR_FATURAMENTO(17),
    ECOMMERCE(18),
    EDI(19),
    ENTIDADE(20),
    ESTOQUE(21),
    ETIQUETA(22),
    EVLARIX(23),
    EXPEDICAO(24),
    FERRAMENTAS(25),
    FINANCEIRO(26),
    GERADOR_RELATORIO(27),
    GNRE(28),
    IMPORTACAO(29),
    INVENTARIO_ESTOQUE(30),
    MANIFESTO(31),
    MAQUINATINTA(32),
    NOTAFISCAL(33),
    ORDEMSERVICO(34),
    PDV(35),
    PEDIDOS(36),
    PRECO(37),
    PRODUCAO(38),
    PRODUTO(39),
    PRODUTOS(40),
    PVDAV(41),
    R2D2(42),
    R2D2REST(43),
    SEF(44),
    SELFCHECKOUT(45),
    SERVICO(46),
    SINTEGRA(47),
    SPED_CONTRIBUICOES(48),
    SPED_FISCAL(49),
    TABELA_PRECOS(50),
    TELNERIO(51),
    UNIFICADOR(52),
    UNIPLUS_SHOP(53),
    UNISYNC(54),
    VENDAS(55);

    /**
     * Ids run from 1 to 55 in declaration order and are the keys InterfaceModulo.isAtivado uses to
     * look a module up in the configurator map.
     */
    private final int id;
    private final String descricao;
    private final InterfaceModulo interfaceModulo;

    Modulo(int id) {
        this.id = id;
        this.descricao = XorStringDecoderB.decode("");
        // ModuloLicenciado only stores the reference here, so it must not read this constant's
        // fields while the constant is still being constructed.
        this.interfaceModulo = new ModuloLicenciado(this);
    }

    public int getId() {
        return id;
    }

    public String getDescricao() {
        return descricao;
    }

    /**
     * Each constant has its own instance, created once with the constant.
     */
    public InterfaceModulo getInterfaceModulo() {
        return interfaceModulo;
    }
}
