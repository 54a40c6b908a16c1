/*
 * Enumerates the document kinds a bill can be issued under, each with an id from 1 to 38 in
 * declaration order and a description; a few constants are variants named after a bank.
 */
package br.telnerio.commons.core.uboleto.enums;

import unnamed.XorStringDecoderB;

public enum EspecieDocumento {

    AP(1),
    BANRISUL_CCB(2),
    BANRISUL_DIRETA(3),
    BANRISUL_ESCRITURAL(4),
    BP(5),
    CH(6),
    CPR(7),
    CT(8),
    DAE(9),
    DAM(10),
    DAU(11),
    DD(12),
    DM(13),
    DMI(14),
    DR(15),
    DS(16),
    DSI(17),
    EC(18),
    FAT(19),
    HSBC_CE(20),
    HSBC_PD(21),
    LC(22),
    ME(23),
    NCC(24),
    NCE(25),
    NCI(26),
    NCR(27),
    ND(28),
    NF(29),
    NP(30),
    NPR(31),
    NS(32),
    OUTROS(33),
    PC(34),
    RC(35),
    TM(36),
    TS(37),
    WA(38);

    private final Integer id;
    private final String descricao;

    EspecieDocumento(Integer id) {
        this.id = id;
        this.descricao = XorStringDecoderB.decode("");
    }

    public Integer getId() {
        return id;
    }

    public String getDescricao() {
        return descricao;
    }

    /** Sigla da espécie (DM, DS, NP ...), como as APIs dos bancos a recebem. */
    public String getCodigo() {
        // Returns the constant name verbatim, prefixes such as BANRISUL_ included, so renaming a
        // constant changes the code sent out.
        return name();
    }
}
