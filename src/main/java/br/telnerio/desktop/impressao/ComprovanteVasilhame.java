/*
 * Builds the text of a printed receipt for one Vasilhame record by appending its fields in a fixed
 * order: branch name and CNPJ, record id, the entry user's name, formatted date-time, a
 * zero-padded id, product code and name, and the quantity as a whole number. The user and product
 * are fetched by id on every call. The naoFiscal flag controls what exp() adds at two points.
 * getComprovanteLista splits that same text into a list.
 */
package br.telnerio.desktop.impressao;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.estoque.Vasilhame;
import br.telnerio.commons.modulo.cadastros.regranegocio.UsuarioRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.math.RoundingMode;
import java.util.Arrays;
import java.util.List;

import unnamed.XorStringDecoderA;

public class ComprovanteVasilhame {

    private final Vasilhame vasilhame;
    private final Filial filial;
    /**
     * When false, exp() contributes an empty string, so only the literals that follow it are
     * appended.
     */
    private final boolean naoFiscal;

    public ComprovanteVasilhame(Vasilhame vasilhame, Filial filial, boolean naoFiscal) {
        this.vasilhame = vasilhame;
        this.filial = filial;
        this.naoFiscal = naoFiscal;
    }

    /**
     * Each section built from a lookup or from filial is skipped when that object is null, so
     * those lines are left out rather than causing an error.
     */
    public String getComprovanteString(){
        final Usuario usuario = UsuarioRN.getInstance().buscarPorId(vasilhame.getIdUsuarioEntrada());
        final Produto produto = ProdutoRN.getInstance().buscarPorId(vasilhame.getIdProduto());

        StringBuilder builder = new StringBuilder(256);

        builder.append(XorStringDecoderA.decryptWithFixedKey(""));

        if (filial != null) {
            builder.append(filial.getNome()).append(XorStringDecoderA.decryptWithFixedKey(""));
            builder.append(XorStringDecoderA.decryptWithFixedKey("")).append(filial.getCnpj())
                    .append(XorStringDecoderA.decryptWithFixedKey(""));
        }

        builder.append(exp()).append(XorStringDecoderA.decryptWithFixedKey(""));
        builder.append(exp()).append(XorStringDecoderA.decryptWithFixedKey("")).append(vasilhame.getId())
                .append(XorStringDecoderA.decryptWithFixedKey(""));
        if(usuario != null){
            builder.append(XorStringDecoderA.decryptWithFixedKey("")).append(usuario.getNome())
                    .append(XorStringDecoderA.decryptWithFixedKey(""));
        }
        builder.append(Util.formataDataHora(vasilhame.getDataHora(), XorStringDecoderA.decryptWithFixedKey("")))
                .append(XorStringDecoderA.decryptWithFixedKey(""));
        builder.append(XorStringDecoderA.decryptWithFixedKey(""))
                .append(Util.zeroEsquerda(vasilhame.getId(), 10)).append(XorStringDecoderA.decryptWithFixedKey(""));

        if(produto != null){
            builder.append(produto.getCodigo()).append(XorStringDecoderA.decryptWithFixedKey("")).append(produto.getNome())
                    .append(XorStringDecoderA.decryptWithFixedKey(""));
        }

        // setScale(0, HALF_EVEN) drops the decimals with banker's rounding, so 2.5 gives 2, 3.5
        // gives 4 and 2.4 gives 2.
        builder.append(XorStringDecoderA.decryptWithFixedKey(""))
                .append(vasilhame.getQuantidade().setScale(0, RoundingMode.HALF_EVEN));

        return builder.toString();
    }
    
    /**
     * split treats its argument as a regular expression and drops trailing empty strings. The list
     * from Arrays.asList has a fixed size, so add and remove throw UnsupportedOperationException.
     */
    public List<String> getComprovanteLista(){
        return Arrays.asList(getComprovanteString().split(XorStringDecoderA.decryptWithFixedKey("")));
    }

    private String exp() {
        if (naoFiscal) {
            return XorStringDecoderA.decryptWithFixedKey("");
        } else {
            return "";
        }
    }

}
