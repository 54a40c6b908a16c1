/*
 * Catalogues the banks the boleto module serves, keyed by clearing code, together with the wallets
 * (carteiras) that can be issued for some of them. Each constant stores its numeric code and an
 * unmodifiable list of CarteiraDisponivel entries. Lookups go through getPorCodigo, which accepts
 * the code either padded to three digits or unpadded, and isAsaas is built on it.
 */
package br.telnerio.commons.core.uboleto.enums;

import br.telnerio.commons.core.uboleto.bancos.bradesco.AbstractCarteiraBradesco;
import br.telnerio.commons.core.uboleto.bancos.brb.AbstractCarteiraBRB;
import br.telnerio.commons.core.uboleto.bancos.caixa.AbstractCarteiraCaixa;
import br.telnerio.commons.core.uboleto.bancos.credisis.AbstractCarteiraCredisis;
import br.telnerio.commons.core.uboleto.bancos.cresol.AbstractCarteiraCresol;
import br.telnerio.commons.core.uboleto.bancos.daycoval.AbstractCarteiraDaycoval;
import br.telnerio.commons.core.uboleto.bancos.inter.AbstractCarteiraInter;
import br.telnerio.commons.core.uboleto.bancos.safra.AbstractCarteiraSafra;
import br.telnerio.commons.core.uboleto.bancos.sicoob.AbstractCarteiraSicoob;
import br.telnerio.commons.core.uboleto.bancos.sicredi.AbstractCarteiraSicredi;
import br.telnerio.commons.core.uboleto.bancos.unicred.AbstractCarteiraUnicred;
import br.telnerio.commons.core.uboleto.boleto.CarteiraDisponivel;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Bancos atendidos pelo uBoleto, pelo código de compensação, com as carteiras de cada um. Um banco sem carteira
 * listada aqui ainda não tem a implementação concreta da sua carteira na árvore.
 */
public enum BancoDisponivel {

    BANCO_NORDESTE(4),
    BANESTES(21),
    SANTANDER(33),
    BANRISUL(41),
    /**
     * Each CarteiraDisponivel pairs a wallet code with a lambda that builds a new anonymous
     * subclass of the bank's abstract wallet class every time it runs; the trailing { } is what
     * lets the abstract class be instantiated here.
     */
    BRB(70, new CarteiraDisponivel(XorStringDecoderB.decode(""),
            () -> new AbstractCarteiraBRB(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), true) { })),
    /**
     * The wallet code "112" is passed both to CarteiraDisponivel and to the wallet constructor, so
     * change the two together.
     */
    INTER(77, new CarteiraDisponivel(String.valueOf(112),
            () -> new AbstractCarteiraInter(String.valueOf(112), XorStringDecoderB.decode(""), true) { })),
    AILOS(85),
    CREDISIS(97, new CarteiraDisponivel(XorStringDecoderB.decode(""),
            () -> new AbstractCarteiraCredisis(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), true) { })),
    CAIXA(104, new CarteiraDisponivel(XorStringDecoderB.decode(""),
            () -> new AbstractCarteiraCaixa(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), true) { })),
    CRESOL(133, new CarteiraDisponivel(XorStringDecoderB.decode(""),
            () -> new AbstractCarteiraCresol(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), true) { })),
    UNICRED(136, new CarteiraDisponivel(XorStringDecoderB.decode(""),
            () -> new AbstractCarteiraUnicred(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), true) { })),
    /**
     * Integer.toString(100 + 9).substring(1) yields "09", the wallet code padded to two digits;
     * this is the only wallet here whose second constructor argument is null.
     */
    BRADESCO(237, new CarteiraDisponivel(Integer.toString(100 + 9).substring(1),
            () -> new AbstractCarteiraBradesco(Integer.toString(100 + 9).substring(1), null, XorStringDecoderB.decode(""), true) { })),
    HSBC(399),
    SAFRA(422, new CarteiraDisponivel(XorStringDecoderB.decode(""),
            () -> new AbstractCarteiraSafra(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), true) { })),
    ASAAS(461),
    DAYCOVAL(707, new CarteiraDisponivel(XorStringDecoderB.decode(""),
            () -> new AbstractCarteiraDaycoval(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), true) { })),
    SICREDI(748, new CarteiraDisponivel(String.valueOf(1),
            () -> new AbstractCarteiraSicredi(String.valueOf(1), XorStringDecoderB.decode(""), true) { })),
    /**
     * Wallet code "1"; the second argument, Integer.toString(100 + 1).substring(1), evaluates to
     * "01".
     */
    SICOOB(756, new CarteiraDisponivel(String.valueOf(1),
            () -> new AbstractCarteiraSicoob(String.valueOf(1), Integer.toString(100 + 1).substring(1), XorStringDecoderB.decode(""), true) { }));

    private final int numero;
    /**
     * Empty for banks declared with only a number, such as SANTANDER, and never null; callers
     * cannot add to it.
     */
    private final List<CarteiraDisponivel> carteiras;

    BancoDisponivel(int numero, CarteiraDisponivel... carteiras) {
        this.numero = numero;
        this.carteiras = Collections.unmodifiableList(Arrays.asList(carteiras));
    }

    /** Código de compensação com três dígitos, como no cadastro de bancos. */
    public String getNumeroDoBanco() {
        // Adding 1000 and dropping the first character pads the code to three digits: 4 becomes
        // "1004" and then "004", while 237 stays "237". This works because every code is below
        // 1000.
        return Integer.toString(1000 + numero).substring(1);
    }

    public List<CarteiraDisponivel> getCarteiras() {
        return carteiras;
    }

    public static BancoDisponivel[] getBancos() {
        return values();
    }

    /**
     * Trims the input and accepts both forms, so " 4 ", "4" and "004" all find BANCO_NORDESTE.
     * Null, "0004" or an unknown code gives null.
     */
    public static BancoDisponivel getPorCodigo(String codigoBanco) {
        if (codigoBanco == null) {
            return null;
        }
        final String codigo = codigoBanco.trim();
        for (BancoDisponivel banco : values()) {
            if (banco.getNumeroDoBanco().equals(codigo) || String.valueOf(banco.numero).equals(codigo)) {
                return banco;
            }
        }
        return null;
    }

    public static boolean isAsaas(String codigoBanco) {
        // Null or unrecognised codes resolve to null, which never equals ASAAS, so they give
        // false.
        return ASAAS == getPorCodigo(codigoBanco);
    }
}
