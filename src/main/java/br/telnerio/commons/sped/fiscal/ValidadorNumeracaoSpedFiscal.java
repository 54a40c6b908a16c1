/*
 * Checks the numbering and status of documents gathered in the SPED generator's model, and adds
 * each problem it finds as a DocumentoFiscalSpedNaoEncontrado to the model's
 * getDocumentosNaoEncontrados list. validar combines the C100 records with the inutilized C100
 * records. When gap checking is on, it groups own NF-e, all NFC-e and own CT-e (D100) by series
 * and sorts each series by number. For every number missing between the lowest and highest, and
 * for the number just before the lowest, it asks the inutilization and document services for that
 * model. It then flags C100 records with no situation and NFC-e that were replaced but not
 * cancelled.
 */
package br.telnerio.commons.sped.fiscal;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoAmbienteNfe;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.regranegocio.AbstractRemota;
import br.telnerio.commons.domain.regranegocio.InutilizacaoCteCommonRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalCommonRN;
import br.telnerio.commons.modulo.cte.regranegocio.ConhecimentoTransporteRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.InutilizacaoNfeRN;
import br.telnerio.commons.modulo.pdv.regranegocio.InutilizacaoNfceRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC100;
import br.telnerio.commons.sped.fiscal.blocod.RegistroD100;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class ValidadorNumeracaoSpedFiscal extends AbstractRemota {

    /**
     * Source of the model that supplies the records and receives the results; the model is fetched
     * through it on every use, so it must be ready before validar runs.
     */
    private final GeradorSpedFiscal geradorSpedFiscal;

    public ValidadorNumeracaoSpedFiscal(GeradorSpedFiscal gerador) {
        geradorSpedFiscal = gerador;
    }

    public GeradorSpedFiscal getGeradorSpedFiscal() {
        return geradorSpedFiscal;
    }

    private GeradorSpedFiscalModel getModel() {
        return getGeradorSpedFiscal().getModel();
    }

    /**
     * The status and substitution checks at the end run whether or not gap checking is on, and
     * they look only at C100 records, never at D100.
     */
    public void validar() {

        List<RegistroC100> registrosDocumentoFiscal = new ArrayList<>();
        registrosDocumentoFiscal.addAll(getModel().getRegistrosC100().values());
        registrosDocumentoFiscal.addAll(getModel().getRegistrosC100Inutilizadas());

        if (getModel().isValidarSaltoNumeracao()) {

            // NF-e are limited to the taxpayer's own issues, while NFC-e are grouped without an
            // emitter filter; grouping is by the exact series string.
            Map<String, List<RegistroC100>> mapNfesPorSerie =
                registrosDocumentoFiscal.stream().filter(registro -> registro.getModelo().equals(ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA)
                    && registro.getTipoEmitente().equals(TipoEmitente.PROPRIO)).collect(Collectors.groupingBy(RegistroC100::getSerieDocumento));

            Map<String, List<RegistroC100>> mapNfcePorSerie =
                registrosDocumentoFiscal.stream().filter(registro -> registro.getModelo().equals(ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA)).collect(Collectors.groupingBy(RegistroC100::getSerieDocumento));

            Map<String, List<RegistroD100>> mapCteListPorSerie =
                getModel().getRegistrosD100().values().stream().filter(
                    registro -> registro.getTipoEmitente().equals(TipoEmitente.PROPRIO)).collect(Collectors.groupingBy(RegistroD100::getSerieDocumento));

            validarC100(mapNfesPorSerie);
            validarC100(mapNfcePorSerie);
            validarD100(mapCteListPorSerie);
        }

        validarStatusDocumentoFiscal(registrosDocumentoFiscal);

        validarNFCeSubstituidaENaoCancelada(registrosDocumentoFiscal);

    }

    private void validarC100(Map<String, List<RegistroC100>> registrosPorSerie) {

        for (Map.Entry<String, List<RegistroC100>> item : registrosPorSerie.entrySet()) {
            List<RegistroC100> registrosPorSerieOrdenado = item.getValue();
            // Sorts the grouped list in place; this is required because validarDocumentoFiscal
            // takes the first and last elements as the lowest and highest numbers.
            registrosPorSerieOrdenado.sort(
                (registro1, registro2) -> Util.compararObjetos(registro1.getNumeroDocumento(), registro2.getNumeroDocumento()));

            validarDocumentoFiscal(registrosPorSerieOrdenado);
        }
    }

    private void validarD100(Map<String, List<RegistroD100>> registrosPorSerie) {

        for (Map.Entry<String, List<RegistroD100>> item : registrosPorSerie.entrySet()) {
            List<RegistroD100> registrosPorSerieOrdenado = item.getValue();
            registrosPorSerieOrdenado.sort(
                (registro1, registro2) -> Util.compararObjetos(registro1.getNumeroDocumento(), registro2.getNumeroDocumento()));

            validarDocumentoFiscal(registrosPorSerieOrdenado);
        }
    }

    /**
     * Each list comes from groupingBy, so it holds at least one record. Example: numbers 3, 4 and
     * 7 make the loop look up 5 and 6 as missing, and 2 is looked up as the number before the
     * first. Among numbers strictly between the ends, present ones are reported only when their
     * situation is INVALIDO; the ends themselves are never checked in the loop.
     */
    private void validarDocumentoFiscal(List<? extends RegistroDocumentoFiscal> registrosPorSerie) {

        ModeloNotaFiscal modelo = registrosPorSerie.get(0).getModelo();
        String serieDocumento = registrosPorSerie.get(0).getSerieDocumento();
        int primeiraNota = registrosPorSerie.get(0).getNumeroDocumentoInt();
        int ultimaNota = registrosPorSerie.get(registrosPorSerie.size() - 1).getNumeroDocumentoInt();
        int notaInicial = primeiraNota - 1;

        List<Integer> listaNumerosNotas = registrosPorSerie.stream()
            .map(RegistroDocumentoFiscal::getNumeroDocumentoInt)
            .collect(Collectors.toList());

        List<Integer> notasInvalidas = registrosPorSerie
            .stream()
            .filter(
                notaFiscal -> SituacaoDocumentoFiscal.INVALIDO.equals(notaFiscal.getSituacaoDocumento()))
            .map(RegistroDocumentoFiscal::getNumeroDocumentoInt)
            .collect(Collectors.toList());

        for (int notaNumero = primeiraNota + 1; notaNumero < ultimaNota; notaNumero++) {

            if (!listaNumerosNotas.contains(notaNumero)) {
                validarDocumentoFiscal(modelo, notaNumero, serieDocumento);
            } else if (notasInvalidas.contains(notaNumero)) {
                getModel().getDocumentosNaoEncontrados().add(
                    new DocumentoFiscalSpedNaoEncontrado(String.valueOf(notaNumero), serieDocumento, ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA));
            }
        }

        // Only the single number just below the lowest is checked, and only when it is at least 1;
        // a series starting at 1 gives 0 and skips this.
        if (notaInicial > 0) {
            validarDocumentoFiscal(modelo, notaInicial, serieDocumento);
        }

    }

    /**
     * Only a null situation is reported, with STATUS_INVALIDO; any non-null situation passes this
     * check.
     */
    private void validarStatusDocumentoFiscal(List<? extends RegistroDocumentoFiscal> registros) {
        List<? extends RegistroDocumentoFiscal> registrosComStatusInvalido =
            registros.stream().filter(registro -> (registro.getSituacaoDocumento() == null)).collect(Collectors.toList());
        for (RegistroDocumentoFiscal registro : registrosComStatusInvalido) {
            DocumentoFiscalSpedNaoEncontrado documento = new DocumentoFiscalSpedNaoEncontrado(String.valueOf(registro.getNumeroDocumentoInt()),
                registro.getSerieDocumento(), registro.getModelo(), TipoDocumentoFiscalSpedNaoEncontrado.STATUS_INVALIDO);
            getModel().getDocumentosNaoEncontrados().add(documento);
        }
    }

    /**
     * Only NFC-e that are replaced and not cancelled are reported, with SUBSTITUIDO_NAO_CANCELADO;
     * other models are ignored even when flagged.
     */
    private void validarNFCeSubstituidaENaoCancelada(List<RegistroC100> registros) {
        List<? extends RegistroDocumentoFiscal> nfceSubstituidaNaoCanceladaList =
            registros.stream()
                .filter(registro -> ((registro.isDocumentoSubstituidoENaoCancelado()) && (registro.getModelo().equals(ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA)))).collect(
                Collectors.toList());
        for (RegistroDocumentoFiscal registro : nfceSubstituidaNaoCanceladaList) {
            DocumentoFiscalSpedNaoEncontrado documento = new DocumentoFiscalSpedNaoEncontrado(String.valueOf(registro.getNumeroDocumentoInt()),
                registro.getSerieDocumento(), registro.getModelo(), TipoDocumentoFiscalSpedNaoEncontrado.SUBSTITUIDO_NAO_CANCELADO);
            getModel().getDocumentosNaoEncontrados().add(documento);
        }
    }

    /**
     * Sends a number to the lookup for its model; models other than NF-e, NFC-e and CT-e are
     * passed over without a record.
     */
    private void validarDocumentoFiscal(ModeloNotaFiscal modelo, int notaNumero, String serieDocumento) {

        if (ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA.equals(modelo)) {
            validarNFe(notaNumero, serieDocumento);
            return;
        }

        if (ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA.equals(modelo)) {
            validarNFCe(notaNumero, serieDocumento);
            return;
        }

        if (ModeloNotaFiscal.CONHECIMENTO_TRANSPORTE_ELETRONICO.equals(modelo)) {
            validarCTe(notaNumero, serieDocumento);
        }

    }

    /**
     * A number is reported only when it is neither inutilized for the branch and NF-e model nor
     * stored as an invoice. The series goes to the inutilization lookup without leading zeros but
     * unchanged to isNotaGravada.
     */
    private void validarNFe(int notaNumero, String serieDocumento) {
        boolean isNumeroInutilizado =
            InutilizacaoNfeRN.getInstance().isNumeroInutilizado(getModel().getFilial().getId(), ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA.getId(),
                Util.tiraZerosDaFrente(serieDocumento), new BigDecimal(notaNumero));
        if (!isNumeroInutilizado) {
            boolean isNotaGravada =
                NotaFiscalCommonRN.getInstance().isNotaGravada(serieDocumento, new BigDecimal(notaNumero), getModel().getFilial().getId());
            if (!isNotaGravada) {
                getModel().getDocumentosNaoEncontrados()
                    .add(
                        new DocumentoFiscalSpedNaoEncontrado(String.valueOf(notaNumero), serieDocumento, ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA));
            }
        }
    }

    /**
     * These lookups key on the branch code rather than its id, and inutilization is checked only
     * for the production environment. The status is searched first among regular and then among
     * pending NFC-e. No status at all means the number is missing; a status other than authorized,
     * authorized with pending items or cancelled is reported as STATUS_INVALIDO.
     */
    private void validarNFCe(int notaNumero, String serieDocumento) {
        boolean isNumeroInutilizado =
            InutilizacaoNfceRN.getInstance().numeracaoNFCeInutilizada(getModel().getFilial().getCodigo(), serieDocumento, notaNumero,
                TipoAmbienteNfe.PRODUCAO);
        StatusNfce statusNfce;

        if (!isNumeroInutilizado) {
            statusNfce = OperacaoRN.getInstance().buscarStatusNFCe(notaNumero, serieDocumento, getModel().getFilial().getCodigo());
            if (statusNfce == null) {
                statusNfce = OperacaoRN.getInstance().buscarStatusNFCePendente(notaNumero, serieDocumento, getModel().getFilial().getCodigo());
            }
            if (statusNfce == null) {
                getModel().getDocumentosNaoEncontrados().add(
                    new DocumentoFiscalSpedNaoEncontrado(String.valueOf(notaNumero), serieDocumento, ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA));
            } else {
                if (!statusNfce.equals(StatusNfce.AUTORIZADA) && !statusNfce.equals(StatusNfce.AUTORIZADA_COM_PENDENCIA) &&
                    !statusNfce.equals(StatusNfce.CANCELADA)) {
                    DocumentoFiscalSpedNaoEncontrado documento = new DocumentoFiscalSpedNaoEncontrado(String.valueOf(notaNumero), serieDocumento, ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA, TipoDocumentoFiscalSpedNaoEncontrado.STATUS_INVALIDO);
                    getModel().getDocumentosNaoEncontrados().add(documento);
                }
            }
        }
    }

    /**
     * The number is passed as a string; it is reported only when it is not inutilized and
     * buscaConhecimento returns null for it.
     */
    private void validarCTe(int notaNumero, String serieDocumento) {
        boolean isCTeInutilizado =
            InutilizacaoCteCommonRN.getInstance().isCTeInutilizado(String.valueOf(notaNumero), getModel().getFilial().getId(), serieDocumento);
        if (!isCTeInutilizado) {
            boolean isCTeGravado =
                ConhecimentoTransporteRN.getInstance().buscaConhecimento(String.valueOf(notaNumero), serieDocumento,
                    getModel().getFilial().getId()) != null;
            if (!isCTeGravado) {
                getModel().getDocumentosNaoEncontrados().add(
                    new DocumentoFiscalSpedNaoEncontrado(String.valueOf(notaNumero), serieDocumento, ModeloNotaFiscal.CONHECIMENTO_TRANSPORTE_ELETRONICO));
            }
        }
    }
}
