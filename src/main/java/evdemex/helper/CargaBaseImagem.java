/*
 * Puts the image file of a product into a row of the PDV base load, as hex text. It acts only when
 * the flag is on and the table matches one fixed name. The row array is indexed with the ResultSet
 * column positions: the image path read from one column decides the content written into another.
 * The thumbnail file is tried first, then the full image. A row with no readable file is left
 * unchanged.
 */
package evdemex.helper;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoImagem;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;

import unnamed.XorStringDecoderB;

/**
 * Imagens dos produtos levadas na carga de base do PDV: na linha da tabela de produtos, quando o PDV mostra a imagem
 * do produto, a coluna dos bytes recebe (em hexadecimal) o arquivo da miniatura da imagem cadastrada.
 */
public class CargaBaseImagem {

    public void carregarBytesImagem(String[] linha, ResultSet rs, String tabela, boolean exibeImagemProduto)
            throws SQLException, UnicoMensagemUsuarioException {
        if (!exibeImagemProduto || !tabela.equals(XorStringDecoderB.decryptWithFixedKey(""))) {
            return;
        }
        // findColumn throws SQLException when the result set lacks either column, so a table
        // without them fails the load instead of being skipped.
        int colunaImagem = rs.findColumn(XorStringDecoderB.decryptWithFixedKey(""));
        int colunaBytes = rs.findColumn(XorStringDecoderB.decryptWithFixedKey(""));
        String caminhoImagem = linha[colunaImagem];
        if (Util.stringNullOrEmpty(caminhoImagem)) {
            return;
        }
        // The thumbnail name places the suffix just before the last dot, so with a suffix S,
        // "a/b.jpg" becomes "a/bS.jpg". A path without a dot is used as it is, so both reads below
        // load the same file.
        int ponto = caminhoImagem.lastIndexOf('.');
        String caminhoMiniatura = ponto == -1 ? caminhoImagem
                : caminhoImagem.substring(0, ponto) + TipoImagem.Thumbnail.getSufixo() + caminhoImagem.substring(ponto);
        byte[] conteudo = Util.file2ByteArray(new File(caminhoMiniatura), false);
        // A null result is taken as "no thumbnail", and the full-size image is read instead.
        if (conteudo == null) {
            conteudo = Util.file2ByteArray(new File(caminhoImagem), false);
        }
        if (conteudo != null) {
            // The hex text is written after a fixed prefix, replacing whatever that column held.
            linha[colunaBytes] = XorStringDecoderB.decryptWithFixedKey("") + Util.getHexString(conteudo);
        }
    }
}
