/*
 * Checks whether the states where the company's branches are located already have IBPT tax data
 * and, when they do not, imports that data from a zip archive in a background process with a
 * progress window. Both check methods build a ProcessoManager, set its processing listener and its
 * completion listener, and only then call iniciar. The processing listener fetches the archive
 * through getArquivo, splits it by state code with zipToMap and imports each state's entry.
 * getArquivo prefers archive bytes already stored in an ImportacaoArquivo record; otherwise it
 * downloads the listed IBPT file and passes it on to be recorded before returning the stream.
 */
package br.telnerio.desktop.util;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.logtracker.LogManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.ListenerProgresso;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.importacao.TipoArquivoRecursoExterno;
import br.telnerio.commons.domain.pojo.importacao.ImportacaoArquivo;
import br.telnerio.commons.domain.regranegocio.EstadoCommonRN;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.commons.domain.regranegocio.IbptCommonRN;
import br.telnerio.commons.modulo.produto.regranegocio.IbptRN;
import br.telnerio.commons.tools.recursos.ArquivoRecursoExterno;
import br.telnerio.commons.tools.recursos.RecursoExternoManager;
import br.telnerio.commons.tools.recursos.RecursoExternoRetorno;
import br.telnerio.commons.tools.regranegocio.ImportacaoArquivoRN;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderA;

/**
 * Holds no state of its own; the methods share data only through the services they call.
 */
public class RecursoExternoUtil {

    /**
     * Collects every branch state that lacks IBPT data and imports them all in one background
     * process; under a demonstration license it returns before any lookup.
     */
    public static void verificarIBPTTodasFiliais(){
        if(LicencaManager.getInstance().isDemonstracao()){
            return;
        }
        
        List<Filial> filiais = FilialCommonRN.getInstance().getFiliais();
        List<Estado> estados = new ArrayList<>();
        
        for(Filial filial : filiais){
            Long idEstado = filial.getIdEstado();
            // A branch with a null or zero state id is ignored, as is a state that already has
            // IBPT data; in the next step an id that buscarPorId cannot resolve is dropped as
            // well.
            if(!Util.longNullOuZero(idEstado) &&!IbptRN.getInstance().estadoPossuiIbpt(idEstado)){
                Estado estado = EstadoCommonRN.getInstance().buscarPorId(idEstado);
                if(estado != null){
                    estados.add(estado);
                }
            }
        }
        
        // Nothing is shown or imported when every branch state already has data.
        if(!estados.isEmpty()){
            // Without a Postgres installation or configured path no import runs; the user only
            // gets a timed message listing the missing state codes, with 10 as its time argument.
            if(Util.isExisteInstalacaoPostgresOuCaminhoConfigurado()){
                MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode("")
                                + estados.stream().map(Estado::getCodigo).collect(Collectors.joining(XorStringDecoderA.decode("")))
                                + XorStringDecoderA.decode(""));
                ProcessoManager<String> processoManager = new ProcessoManager<>(XorStringDecoderA.decode(""), true);
                processoManager.setProcessarListener(() -> {
                    processoManager.getJanelaProgresso().setProgressoIndeterminado(true);
                    // Try-with-resources closes the archive stream once all states are processed
                    // or an exception ends the loop.
                    try(InputStream arquivoInputStream = getArquivo(TipoArquivoRecursoExterno.IBPT, processoManager.getJanelaProgresso())){
                        Map<String, InputStream> arquivoZip = IbptCommonRN.getInstance().zipToMap(arquivoInputStream);
                        
                       for(Estado estado : estados){
                            // A state absent from the archive aborts the whole process with a user
                            // message; states earlier in the list have already been passed to
                            // importarArquivoIBPTPorEstado.
                            if(arquivoZip.get(estado.getCodigo()) == null) {
                                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                                        XorStringDecoderA.decode("") + estado.getCodigo() + Util.newLine()
                                                + XorStringDecoderA.decode(""));
                            }
                            
                            IbptRN.getInstance().importarArquivoIBPTPorEstado(Contexto.getInstance().getSessao(), arquivoZip.get(estado.getCodigo()), estado.getId());
                        }
                       
                    } catch (IOException e) {
                        // Only IOException is wrapped here; other exceptions from zipToMap or the
                        // import propagate unchanged.
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), e);
                    }
                    
                    // The process result is not used; the completion listener ignores its
                    // argument.
                    return null;
                });
                
                processoManager.setProcessadoListener((String resultado) -> MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode("")));
                
                // Called after both listeners are set, so the process starts with them in place.
                processoManager.iniciar();
                
            }else{
                MensagemSistema.showMensagemInformacaoComTempo(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode("")
                                + estados.stream().map(Estado::getCodigo).collect(Collectors.joining(XorStringDecoderA.decode("")))
                                + XorStringDecoderA.decode(""), 10);
            }
        }
    }

    /**
     * Checks one branch's state and, if it lacks IBPT data, imports only that state, announcing it
     * first and naming it when done. Unlike the all-branches check, it does no
     * demonstration-license, zero-id or installation check, and it uses the state returned by
     * buscarPorId as is.
     */
    public static void verificarIBPTPorFilial(Filial filial){

        Long idEstado = filial.getIdEstado();

        if(idEstado != null &&!IbptRN.getInstance().estadoPossuiIbpt(idEstado)) {

            MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""),
                XorStringDecoderA.decode(""));
            
            Estado estado = EstadoCommonRN.getInstance().buscarPorId(idEstado);

            ProcessoManager<String> processoManager = new ProcessoManager<>(XorStringDecoderA.decode(""), true);
            processoManager.setProcessarListener(() -> {
                processoManager.getJanelaProgresso().setProgressoIndeterminado(true);

                try (InputStream arquivoInputStream = getArquivo(TipoArquivoRecursoExterno.IBPT, processoManager.getJanelaProgresso())){

                	Map<String, InputStream> arquivoZip = IbptCommonRN.getInstance().zipToMap(arquivoInputStream);

                    if(arquivoZip.get(estado.getCodigo()) == null) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                                XorStringDecoderA.decode("") + estado.getCodigo() + Util.newLine()
                                        + XorStringDecoderA.decode(""));
                    }
                    // The progress label changes only after the state's entry is confirmed present
                    // in the archive.
                    processoManager.getJanelaProgresso()
                            .atualizaLabelAcao(XorStringDecoderA.decode(""));
                   
                    IbptRN.getInstance().importarArquivoIBPTPorEstado(Contexto.getInstance().getSessao(),
                            arquivoZip.get(estado.getCodigo()), estado.getId());
                } catch (Throwable e) {
                    // Catches Throwable, so every failure, including the missing-state exception
                    // thrown above, reaches the caller as a new UnicoMensagemUsuarioException
                    // wrapping the original.
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), e);
                }

                return null;
            });

            // Runs after the processing listener returns, and uses the captured estado to name the
            // imported state.
            processoManager.setProcessadoListener((String resultado) -> {
                MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode("") + estado.getCodigo() + XorStringDecoderA.decode(""));
            });

            processoManager.iniciar();
        }
    }

    /**
     * Returns a stream over the archive, or null when no bytes are stored and no remote IBPT file
     * is listed. The stored-record lookup uses tipo, while the remote lookup and the type passed
     * for recording are IBPT.
     */
    public static InputStream getArquivo(TipoArquivoRecursoExterno tipo, ListenerProgresso listenerProgresso) throws UnicoMensagemUsuarioException {
        ImportacaoArquivo importacaoArquivo = ImportacaoArquivoRN.getInstance().buscarImportacaoArquivoPorTipoArquivo(tipo);

        InputStream inputStream = null;

        // A record without bytes is treated like no record: the file is fetched remotely, and the
        // existing record, possibly null, is passed on for updating.
        if(importacaoArquivo != null && importacaoArquivo.getArquivoByte() != null){
            inputStream = new ByteArrayInputStream(importacaoArquivo.getArquivoByte());
        }else{
            listenerProgresso.atualizaLabelAcao(XorStringDecoderA.decode(""));
            RecursoExternoRetorno recursoExternoRetorno = LogManager.getInstance().buscarRecursosExternos();
            if(recursoExternoRetorno != null){
                // Takes the first listed file whose type id matches IBPT and ignores any later
                // matches.
                ArquivoRecursoExterno arquivoRecurso = recursoExternoRetorno.getArquivos().stream().
                        filter(arquivo -> arquivo.getTipo().equals(TipoArquivoRecursoExterno.IBPT.getId())).findFirst().orElse(null);
                if(arquivoRecurso != null){
                    listenerProgresso.atualizaLabelAcao(XorStringDecoderA.decode(""));
                    inputStream = RecursoExternoManager.getInstance().downloadArquivo(arquivoRecurso);

                    // Hands the same downloaded stream and its version to
                    // atualizaImportacaoArquivo along with the current session.
                    RecursoExternoManager.getInstance().atualizaImportacaoArquivo(Contexto.getInstance().getSessao(), importacaoArquivo, TipoArquivoRecursoExterno.IBPT, arquivoRecurso.getVersao(), inputStream);

                    try {
                        // The stream was given to the update call before being returned, so reset
                        // rewinds it for the caller; a failure here becomes a UnicoException.
                        inputStream.reset();
                    } catch (IOException e) {
                        throw new UnicoException(XorStringDecoderA.decode(""), e);
                    }
                }
            }
        }

        return inputStream;
    }
}
