/*
 * Checks that the request has content, picks a charset, and wraps the text as bytes in a Malote
 * inside a Remessa. It then runs ImportacaoAtoCotepeRN.corrigir through UnicoTransacao.persistir
 * and returns that call's result.
 */
package evdemex.helper;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.core.util.Malote;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;

import evdemex.dto.pdv.CorrigeMovimentoRequest;
import evdemex.importacao.ImportacaoAtoCotepeModel;
import evdemex.importacao.ImportacaoAtoCotepeRN;

import unnamed.XorStringDecoderB;

/**
 * Corrige no servidor o movimento de um ECF a partir do arquivo do Ato COTEPE/ICMS 17/04 que o PDV gerou da
 * memória do ECF: lê reduções e cupons do arquivo, compara com as operações gravadas, grava as reduções que
 * faltam recompondo o GT e corrige as divergências. Devolve a descrição de cada correção feita.
 */
public class CorrigeMovimentoHelper {

    public List<String> corrigir(CorrigeMovimentoRequest request) throws UnicoMensagemUsuarioException {
        // Null or empty content is rejected with a user message before any other work.
        if (Util.stringNullOrEmpty(request.getData())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

        String encoding = request.getEncoding();
        // A blank or unsupported encoding falls back to ISO-8859-1 instead of failing. For
        // example, "UTF-8" is used as given, while "xyz" silently becomes ISO-8859-1.
        Charset charset = !Util.stringNullOrEmpty(encoding) && Charset.isSupported(encoding) ? Charset.forName(encoding) : StandardCharsets.ISO_8859_1;

        ImportacaoAtoCotepeModel model = new ImportacaoAtoCotepeModel();
        model.setSessao(request.getSessao());
        model.setEncoding(charset.name());

        // o arquivo chega já lido: o malote leva o conteúdo, não um caminho
        Malote malote = new Malote();
        // The same charset encodes the text here and is also passed as the model's encoding and to
        // corrigir, so the bytes are read back with the charset that produced them.
        malote.inclui(XorStringDecoderB.decode(""), request.getData().getBytes(charset));
        Remessa remessa = new Remessa(malote);

        return UnicoTransacao.persistir(() -> ImportacaoAtoCotepeRN.getInstance().corrigir(remessa, model, charset.name(), false, false));
    }
}
