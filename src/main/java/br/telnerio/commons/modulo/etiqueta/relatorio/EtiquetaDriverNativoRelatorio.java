package br.telnerio.commons.modulo.etiqueta.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.modulo.etiqueta.ModeloEtiquetaModel;

import java.util.Map;

/**
 * Etiquetas impressas direto no driver da impressora (sem pre-visualizacao): o mesmo leiaute das etiquetas Jasper,
 * sempre a partir da primeira linha e coluna da folha, mandado para a impressora escolhida.
 */
public class EtiquetaDriverNativoRelatorio {

    private static final EtiquetaDriverNativoRelatorio INSTANCIA = new EtiquetaDriverNativoRelatorio();

    public static EtiquetaDriverNativoRelatorio getInstance() {
        return INSTANCIA;
    }

    public Remessa getRelatorio(Sessao sessao, ModeloEtiquetaModel<?> modelo, Map<String, Object> parametros)
            throws UnicoMensagemUsuarioException {
        return new EtiquetaJasperRelatorio().getRelatorio(sessao, modelo, parametros, 1, 1);
    }
}
