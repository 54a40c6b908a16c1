/*
 * Turns a label model and its data rows into one text payload for printing: getRelatorio picks the
 * Jasper path or script filling, and preencherScript expands the placeholders of each script part.
 * The text is assembled as the initialization script, then the label script once per data row,
 * then the finalization script. The result is returned inside a closed Malote wrapped in a
 * Remessa. The class keeps no state, so the single shared instance serves every caller.
 */
package br.telnerio.commons.modulo.etiqueta.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Malote;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.ModeloEtiqueta;
import br.telnerio.commons.domain.pojo.ModeloEtiquetaCampoScript;
import br.telnerio.commons.modulo.etiqueta.ModeloEtiquetaModel;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Etiquetas impressas direto no driver da impressora (sem pre-visualizacao): o modelo com script vai como texto, o script
 * da etiqueta preenchido uma vez por linha de dados entre os de inicializacao e finalizacao (lidos como em
 * ModeloEtiquetaRN.validarScript: campos pelo nome e caracteres pelo codigo decimal); sem script, o leiaute das etiquetas
 * Jasper, sempre a partir da primeira linha e coluna da folha.
 */
public class EtiquetaDriverNativoRelatorio {

    private static final EtiquetaDriverNativoRelatorio INSTANCIA = new EtiquetaDriverNativoRelatorio();

    public static EtiquetaDriverNativoRelatorio getInstance() {
        return INSTANCIA;
    }

    public Remessa getRelatorio(Sessao sessao, ModeloEtiquetaModel<?> modelo, Map<String, Object> parametros)
            throws UnicoMensagemUsuarioException {
        ModeloEtiqueta modeloEtiqueta = modelo.getModeloEtiqueta();
        if (Util.stringNullOrEmpty(modeloEtiqueta.getScriptEtiqueta())) {
            return new EtiquetaJasperRelatorio().getRelatorio(sessao, modelo, parametros, 1, 1);
        }
        modelo.getMapCamposScript();
        // Initialization and finalization get an empty map, so field placeholders in them expand
        // to nothing; only character codes and literal text take effect there.
        StringBuilder texto = new StringBuilder(preencherScript(modelo, modeloEtiqueta.getScriptInicializacao(), new HashMap<>()));
        // The parameters are copied so that getFonteDados gets a map of its own; a null map stays
        // null.
        for (Map<String, Object> dados : modelo.getFonteDados(sessao, parametros == null ? null : new HashMap<>(parametros))) {
            texto.append(preencherScript(modelo, modeloEtiqueta.getScriptEtiqueta(), dados));
        }
        texto.append(preencherScript(modelo, modeloEtiqueta.getScriptFinalizacao(), new HashMap<>()));

        Malote malote = new Malote();
        malote.inclui(XorStringDecoderB.decryptWithFixedKey(""), texto.toString());
        malote.fecha();
        return new Remessa(malote);
    }

    private String preencherScript(ModeloEtiquetaModel<?> modelo, String script, Map<String, Object> dados) {
        if (Util.stringNullOrEmpty(script)) {
            return "";
        }
        // The offsets below treat each marker as two characters long: the end marker is searched
        // from two characters past the start, and each segment ends two characters after the end
        // marker's index.
        String inicioTrecho = XorStringDecoderB.decryptWithFixedKey("");
        String fimTrecho = XorStringDecoderB.decryptWithFixedKey("");
        String separador = XorStringDecoderB.decryptWithFixedKey("");
        StringBuilder texto = new StringBuilder();
        int posicao = 0;
        int posicaoInicial;
        int posicaoFinal;
        // If a start marker has no end marker after it, the loop stops and the rest of the script
        // from that point is copied unchanged.
        while ((posicaoInicial = script.indexOf(inicioTrecho, posicao)) != -1
                && (posicaoFinal = script.indexOf(fimTrecho, posicaoInicial + 2)) != -1 && posicaoFinal + 2 <= script.length()) {
            texto.append(script, posicao, posicaoInicial);
            String trecho = script.substring(posicaoInicial, posicaoFinal + 2);
            // The third character picks the branch; a segment of four characters or fewer has no
            // body and is copied literally.
            char inicio = trecho.length() > 4 ? trecho.charAt(2) : ' ';
            if (Character.isDigit(inicio)) {
                int pos = trecho.indexOf(separador);
                // If the separator is missing (-1) or sits before index 3, the name runs to just
                // before the end marker.
                if (pos < 3) {
                    pos = trecho.length() - 2;
                }
                // The name starts at index 3, after the marker and the branch character; an
                // unknown name gives no campoScript and so an empty value.
                ModeloEtiquetaCampoScript campoScript = modelo.getCampoScritp(trecho.substring(3, pos));
                Object valor = campoScript == null ? null : dados.get(campoScript.getCampo());
                if (valor instanceof BigDecimal) {
                    // The number of decimals comes from the field setup: 2.5 with 3 decimals
                    // prints 2.500, and 1.005 with 2 decimals prints 1.00 under HALF_EVEN.
                    valor = ((BigDecimal) valor).setScale(campoScript.getDecimais(), RoundingMode.HALF_EVEN).toPlainString();
                }
                texto.append(valor == null ? "" : valor.toString());
            } else if (inicio == 'H') {
                // The body is a decimal character code; for example, a body of 13 appends a
                // carriage return.
                texto.append((char) Util.string2int(trecho.substring(3, trecho.length() - 2)));
            } else {
                texto.append(trecho);
            }
            // Scanning resumes after the end marker, so segments never overlap.
            posicao = posicaoFinal + 2;
        }
        return texto.append(script.substring(posicao)).toString();
    }
}
