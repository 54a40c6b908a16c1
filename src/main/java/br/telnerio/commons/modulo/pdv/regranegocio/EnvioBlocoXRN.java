/*
 * Keeps the Bloco X submission records of a branch in line with what must be sent. The two
 * consultar methods merge saved records with unsaved placeholder records for Z-reductions and
 * stock dates that have none yet. The importar methods record receipts taken from spreadsheet
 * rows, and cancelarRecibos asks the web service to cancel them. Several clean-up methods delete
 * records along with their generated files. Saving goes through the DAO held by the base class.
 * ArquivoEstoqueRN, ReducaoZRN, InventarioSintegraRN, CustoMedioDiarioRN and EventoSistemaRN
 * supply the related data, and deleting a stock record always deletes its linked stock file record
 * first.
 */
package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.CategoriaEventoSistema;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusEnvioBlocoX;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoArquivoBlocoX;
import br.telnerio.commons.domain.pojo.fiscal.InventarioSintegra;
import br.telnerio.commons.domain.pojo.pafecf.ArquivoEstoque;
import br.telnerio.commons.domain.pojo.pafecf.EnvioBlocoX;
import br.telnerio.commons.domain.pojo.pafecf.ReducaoZ;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.modulo.cadastros.regranegocio.EventoSistemaRN;
import br.telnerio.commons.modulo.custo.regranegocio.CustoMedioDiarioRN;
import br.telnerio.commons.modulo.pdv.blocox.CredenciamentoBlocoX;
import br.telnerio.commons.modulo.pdv.blocox.LinhaXls;
import br.telnerio.commons.modulo.pdv.dao.EnvioBlocoXDAO;
import br.telnerio.commons.sped.regranegocio.InventarioSintegraRN;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Month;
import java.time.temporal.Temporal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import evdemex.geracaoarquivo.CertificadoAssinatura;
import evdemex.geracaoarquivo.blocox.GravacaoArquivoBlocoX;
import evdemex.geracaoarquivo.blocox.wsdl.BlocoXWS;
import evdemex.geracaoarquivo.blocox.wsdl.response.RetornoManutencaoArquivoBlocoX;

import unnamed.XorStringDecoderB;

/**
 * Several methods call getInstance() instead of using this, so they always act on the shared
 * instance even when invoked on another one.
 */
public class EnvioBlocoXRN extends AbstractRegraNegocio<EnvioBlocoX, EnvioBlocoXDAO> {
    /**
     * Created eagerly when the class loads; every caller of getInstance shares this object and its
     * DAO.
     */
    private static final EnvioBlocoXRN instance = new EnvioBlocoXRN();

    public static EnvioBlocoXRN getInstance() {
        return instance;
    }

    /**
     * The constructor is public, so a directly built instance gets its own DAO, separate from the
     * shared one.
     */
    public EnvioBlocoXRN() {
        super(new EnvioBlocoXDAO());
    }

    @Override
    public void excluir(EnvioBlocoX bean, Sessao sessao) throws UnicoMensagemUsuarioException {
        // Stock records own an ArquivoEstoque row, which is removed before the record itself; a
        // link that no longer resolves is skipped rather than treated as an error.
        if(bean.getTipoArquivo() == TipoArquivoBlocoX.ESTOQUE) {
            ArquivoEstoque arquivoEstoque = ArquivoEstoqueRN.getInstance().buscarPorId(bean.getIdArquivoEstoque());
            if(arquivoEstoque != null) {
                ArquivoEstoqueRN.getInstance().excluir(arquivoEstoque, sessao);
            }
        }
        super.excluir(bean, sessao);
    }

    public EnvioBlocoX buscarPorArquivo(String arquivo) {
        return getDao().buscarPorArquivo(arquivo);
    }

    /**
     * The DAO picks the records dated before the branch's obligation start, and excluirArquivos
     * deletes both their files and their rows.
     */
    public Map<String, Boolean> removerEnviosAntesInicioObrigacao(Sessao sessao, GravacaoArquivoBlocoX gravador) throws UnicoMensagemUsuarioException {
        List<EnvioBlocoX> lista = getDao().buscarListaAntesInicioObrigacao(sessao);
        return excluirArquivos(lista, sessao, gravador);
    }

    public Set<String> getSetNomeArquivos(Long idFilial, TipoArquivoBlocoX tipoArquivo) {
        return getDao().getSetNomeArquivos(idFilial, tipoArquivo);
    }

    public EnvioBlocoX buscarPorArquivoEstoque(Long idArquivoEstoque) {
        return getDao().buscarPorArquivoEstoque(idArquivoEstoque);
    }

    public EnvioBlocoX buscarPorReducaoZ(Long idReducaoZ) {
        return getDao().buscarPorReducaoZ(idReducaoZ);
    }

    /**
     * Both ends of the range are raised to the obligation date. For example, if the obligation
     * starts on the 10th and the range runs from the 1st to the 5th, both become the 10th, so only
     * that day is queried.
     */
    public List<EnvioBlocoX> consultarReducaoZ(Sessao sessao, LocalDate inicial, LocalDate fim, String numeroSerie, boolean somentePendentes) {
        LocalDate dataObrigacao = CredenciamentoBlocoX.getDataObrigacaoReducaoZ(sessao.getFilial());
        if (inicial.compareTo(dataObrigacao) < 0){
            inicial = dataObrigacao;
        }
        if(fim.compareTo(dataObrigacao) <0){
            fim = dataObrigacao;
        }
        List<EnvioBlocoX> lista = getDao().consultarReducaoZ(sessao.getIdFilial(), inicial, fim, numeroSerie, somentePendentes);
        // Each Z-reduction with no record becomes a placeholder of type REDUCAOZ with status
        // ENVIAR, and it is not saved here. Its file name joins decoded fragments with a column
        // value, the formatted date and the counter padded to four digits (7 gives "0007").
        List<MapResultSet> listaFaltantes = getDao().buscarReducoesFaltantes(sessao.getCodigoFilial(), inicial, fim, numeroSerie);
        for(MapResultSet reg : listaFaltantes) {
            Integer i = (Integer) reg.get(XorStringDecoderB.decode(""));
            EnvioBlocoX novo = new EnvioBlocoX();
            novo.setArquivo(XorStringDecoderB.decode("") +
                    reg.get(XorStringDecoderB.decode("")) + "" +
                    Util.formataDataHora((Temporal) reg.get(""), XorStringDecoderB.decode("")) + "" +
                    Util.zeroEsquerda(i, 4) + XorStringDecoderB.decode(""));
            novo.setDataReferencia((LocalDate) reg.get(""));
            novo.setIdReducaoZ((Long) reg.get(XorStringDecoderB.decode("")));
            novo.setIdFilial(sessao.getIdFilial());
            novo.setIdUsuario(sessao.getIdUsuario());
            novo.setStatus(StatusEnvioBlocoX.ENVIAR);
            novo.setTipoArquivo(TipoArquivoBlocoX.REDUCAOZ);
            lista.add(novo);
        }
        // Sorting by file name interleaves saved and placeholder rows into a single ordered list.
        lista.sort((o1, o2) -> Util.compararObjetos(o1.getArquivo(), o2.getArquivo()));
        return lista;
    }

    public List<EnvioBlocoX> consultarEstoque(Sessao sessao, LocalDate inicial, LocalDate fim, boolean somentePendentes) {
        if(!sessao.getFilial().isTransmitirestoqueblocox()) {
            // The list returned here is immutable, so callers must not add to it when the branch
            // does not transmit stock.
            return Collections.emptyList();
        }
        LocalDate dataObrigacao = CredenciamentoBlocoX.getDataObrigacaoEstoque(sessao.getFilial());
        List<EnvioBlocoX> lista = getDao().consultarEstoque(sessao.getIdFilial(), inicial, fim);
        // This runs before anything else and deletes saved stock records not dated in December,
        // both from the database and from the list. A plain listing call therefore has side
        // effects.
        cancelarEstoqueInvalido(lista, sessao);
        List<InventarioSintegra> listaEstoqueaTransmitirBlocoX = InventarioSintegraRN.getInstance().
                buscaListaPorIntervaloDePeriodo(inicial,fim,sessao.getIdFilial());
        // Only inventories flagged for Bloco X count. Each one logs a system event, and a failure
        // to log is ignored.
        listaEstoqueaTransmitirBlocoX.removeIf(inventario -> !inventario.isEnviarBlocoX());
        listaEstoqueaTransmitirBlocoX.forEach(inventarioSintegra -> incluirEvento(sessao,
                    XorStringDecoderB.decode("")+Util.formataDataHora(inventarioSintegra.getPeriodo(), "")
                    +XorStringDecoderB.decode("")
                    + inventarioSintegra.getId()+XorStringDecoderB.decode("")));

        Set<LocalDate> datas = new HashSet<>();
        Set<LocalDate> datasEsperadas = new HashSet<>();
        Set<LocalDate> datasPendentes = new HashSet<>();
        // Expected dates start at 31 December of the obligation year, whatever inicial is, and
        // repeat yearly up to fim. For example, with obligation year Y and fim in mid Y+2, the
        // dates are 31 December of Y and of Y+1.
        LocalDate referencia = DataHoraFactory.of(dataObrigacao.getYear(), 12, 31);
        while (referencia.compareTo(fim) <= 0){
            datasEsperadas.add(referencia);
            referencia = referencia.plusYears(1);
        }

        listaEstoqueaTransmitirBlocoX.forEach(inventarioSintegra -> {
            // The month's length is taken with the leap-year flag to get the last day of the
            // inventory month, so February of a leap year gives the 29th.
            LocalDate dataCustoMedio = inventarioSintegra.getPeriodo().withDayOfMonth(inventarioSintegra.getPeriodo().getMonth()
                    .length(inventarioSintegra.getPeriodo().isLeapYear()));
            datasEsperadas.add(dataCustoMedio);
            // A failed average-cost validation is signalled only by the exception, and that
            // month-end date is then marked as pending.
            try {
                CustoMedioDiarioRN.getInstance().validarCustoMedio(inventarioSintegra.getTipoCalculo(),
                        inventarioSintegra.getDataInventario(), inventarioSintegra.getDataInventario(), Collections.singletonList(sessao.getFilial()));
            } catch (UnicoMensagemUsuarioException e) {
                datasPendentes.add(dataCustoMedio);
            }
        });
        lista.forEach(envioBlocoX -> {
            // A saved record covers its date if the date is expected or falls in December; the
            // dates it covers get no placeholder.
            if (datasEsperadas.contains(envioBlocoX.getDataReferencia()) || Month.DECEMBER.equals(envioBlocoX.getDataReferencia().getMonth())){
                datas.add(envioBlocoX.getDataReferencia());
            }
        });
        datasEsperadas.forEach(d -> {
            if (!datas.contains(d)) {
                // A placeholder file name uses the branch CNPJ digits and the formatted reference
                // date between decoded fragments.
                String nomeArquivo = XorStringDecoderB.decode("")+Util.apenasNumeros(sessao.getFilial().getCnpj())+""+
                        Util.formataDataHora(d, XorStringDecoderB.decode(""))+XorStringDecoderB.decode("");
                EnvioBlocoX novo = new EnvioBlocoX();
                novo.setDataReferencia(d);
                novo.setArquivo(nomeArquivo);
                novo.setTipoArquivo(TipoArquivoBlocoX.ESTOQUE);
                novo.setIdFilial(sessao.getIdFilial());
                novo.setIdUsuario(sessao.getIdUsuario());
                StatusEnvioBlocoX status = StatusEnvioBlocoX.ENVIAR;
                // Placeholders for dates whose cost validation failed get CUSTO_MEDIO_PENDENTE
                // instead of ENVIAR.
                if(datasPendentes.contains(d)) {
                    status = StatusEnvioBlocoX.CUSTO_MEDIO_PENDENTE;
                }
                novo.setStatus(status);
                lista.add(novo);
            }
        });
        // The loop iterates over a copy so that removing from lista does not break the iteration.
        // It drops rows dated on day 1 of a month, and also SUCCESS rows when only pending rows
        // are wanted.
        List<EnvioBlocoX> listaTemporaria = new ArrayList<EnvioBlocoX>(lista);
        for (EnvioBlocoX envio : listaTemporaria) {
            if (envio.getDataReferencia().getDayOfMonth() == 1){
                lista.remove(envio);
            }
            if(somentePendentes && envio.getStatus() == StatusEnvioBlocoX.SUCESSO){
                lista.remove(envio);
            }
        }
        lista.sort((o1, o2) -> Util.compararObjetos(o1.getArquivo(), o2.getArquivo()));
        return lista;

    }

    /**
     * Deletes from the database as well as from the list. The iterator's remove keeps the loop
     * valid while entries are taken out.
     */
    private void cancelarEstoqueInvalido(List<EnvioBlocoX> lista, Sessao sessao){
        Iterator<EnvioBlocoX> it = lista.iterator();
        while( it.hasNext()){
            EnvioBlocoX envio = it.next();
            if(envio.getDataReferencia().getMonth() != Month.DECEMBER){
                it.remove();
                try {
                    excluir(envio, sessao);
                } catch (UnicoMensagemUsuarioException e) {
                    // The wrapping exception is not declared by this method, so it must be
                    // unchecked. The first failed deletion stops the loop, and the deletions
                    // already made stay done.
                    throw new UnicoException(XorStringDecoderB.decode(""), e);
                }

            }
        }
    }

    /**
     * Logging is secondary to the caller's work, so a failure to record the event is swallowed.
     */
    private void incluirEvento(Sessao sessao, String descricao) {
        try {
            EventoSistemaRN.getInstance().gravaEvento(sessao, false, CategoriaEventoSistema.BLOCO_X, descricao);
        } catch (UnicoMensagemUsuarioException ignored) {
        }
    }

    public int getQuantidadeDiasSemTransmitir(Long idFilial) {
        return getDao().getQuantidadeDiasSemTransmitir(idFilial);
    }

    public void removerEnviosSemObjeto(Sessao sessao){
        getDao().removerEnviosSemObjeto(sessao);
    }

    /**
     * The DAO returns the duplicate records, and they are removed the same way as any other record
     * through excluirArquivos.
     */
    public Map<String, Boolean> removerObjectosDuplicado(Sessao sessao, GravacaoArquivoBlocoX gravador) throws UnicoMensagemUsuarioException {
        List<EnvioBlocoX> lista = getDao().removerObjectosDuplicado();
        return excluirArquivos(lista, sessao, gravador);
    }

    /**
     * Returns messages as the keys of the map, and every value is true. Because it is a HashMap,
     * the order is lost and identical messages collapse into one. Each record adds a file message
     * only when its file name is set and the writer reports the file deleted. Each record also
     * always adds a message with its date and receipt, and then its row is deleted. An exception
     * from excluir stops the loop with the earlier records already gone.
     */
    public Map<String, Boolean> excluirArquivos(List<EnvioBlocoX> lista, Sessao sessao, GravacaoArquivoBlocoX gravador) throws UnicoMensagemUsuarioException {
        Map<String, Boolean> resultado = new HashMap<String, Boolean>();
        Iterator<EnvioBlocoX> iteradorEnvio  = lista.iterator();
        while(iteradorEnvio.hasNext()) {
            EnvioBlocoX envio = iteradorEnvio.next();
            if(envio.getArquivo() != null) {
                if(gravador.excluirArquivo(envio.getArquivo())) {
                    resultado.put(XorStringDecoderB.decode("")+envio.getArquivo()
                            +XorStringDecoderB.decode("")+envio.getReciboEnvio()+XorStringDecoderB.decode(""), true);
                }
            }
            resultado.put(XorStringDecoderB.decode("")+envio.getDataReferencia()+XorStringDecoderB.decode("")+envio.getReciboEnvio()+XorStringDecoderB.decode(""), true);
            excluir(envio, sessao);
        }
        return resultado;
    }

    /**
     * Checks records from the obligation date up to today. A record survives only if its date is
     * 31 December of a year in that span, or the month-end of an inventory period. Unlike
     * consultarEstoque, the inventories here are not filtered by their Bloco X flag.
     */
    public void excluirEnviosEstoqueDesobrigados(Sessao sessao, GravacaoArquivoBlocoX gravador) throws UnicoMensagemUsuarioException {
        LocalDate dataObrigacao = CredenciamentoBlocoX.getDataObrigacaoEstoque(sessao.getFilial());
        LocalDate dataAtual = DataHoraFactory.getData();
        List<EnvioBlocoX> envios = getDao().consultarEstoque(sessao.getIdFilial(), dataObrigacao, dataAtual);
        List<InventarioSintegra> listaEstoqueaTransmitirBlocoX = InventarioSintegraRN.getInstance()
                .buscaListaPorIntervaloDePeriodo(dataObrigacao, dataAtual, sessao.getIdFilial());
        Set<LocalDate> datasEsperadas = new HashSet<>();
        LocalDate referencia = DataHoraFactory.of(dataObrigacao.getYear(), 12, 31);
        while (referencia.compareTo(dataAtual) <= 0){
            datasEsperadas.add(referencia);
            // Each yearly date is rebuilt as 31 December explicitly instead of adding a year to
            // the previous one.
            referencia = DataHoraFactory.of(referencia.plusYears(1).getYear(), 12, 31);
        }
        if(!Util.listNullOrEmpty(listaEstoqueaTransmitirBlocoX)) {
            listaEstoqueaTransmitirBlocoX.forEach(inventario -> {
                // The month-end is found by going to the first of the month, adding one month and
                // subtracting one day, so any day in April gives April 30.
                LocalDate fimMes = inventario.getPeriodo().withDayOfMonth(1).plusMonths(1).minusDays(1);
                datasEsperadas.add(fimMes);
            });
        }

        List<EnvioBlocoX> envioDesnecessario = new ArrayList<>();
        envios.forEach(envio ->{
            if (!datasEsperadas.contains(envio.getDataReferencia())){
                envioDesnecessario.add(envio);
            }
        });
        if(!Util.listNullOrEmpty(envioDesnecessario)) {
            // The messages returned by excluirArquivos are discarded here.
            excluirArquivos(envioDesnecessario, sessao, gravador);
        }
    }

    public void cancelarRecibos(Sessao sessao, LinhaXls linha, CertificadoAssinatura certificadoAssinatura) throws UnicoMensagemUsuarioException {
        // Rows without a situation or a serial number are skipped without error.
        if (Util.stringNullOrEmpty(linha.getSituacao()) || Util.stringNullOrEmpty(linha.getNumeroSerie())){
            return;
        }
        if (linha.getSituacao().equalsIgnoreCase(XorStringDecoderB.decode(""))){
            ReducaoZ reducaoZ = br.telnerio.commons.modulo.pdv.regranegocio.ReducaoZRN.getInstance()
                    .buscarReducaoZ(linha.getData(), linha.getNumeroSerie());
            if (reducaoZ != null) {
                EnvioBlocoX envioBlocoX = EnvioBlocoXRN.getInstance().buscarPorReducaoZ(reducaoZ.getId());
                if (envioBlocoX != null) {
                    // The record goes back to ENVIAR before the service call, so a failing call
                    // does not undo this status change here.
                    envioBlocoX.setStatus(StatusEnvioBlocoX.ENVIAR);
                    EnvioBlocoXRN.getInstance().alterar(envioBlocoX, sessao);
                }
            }

            RetornoManutencaoArquivoBlocoX retornoManutencaoArquivoBlocoX = BlocoXWS.getInstance().cancelarArquivo(sessao, linha.getRecibo(), XorStringDecoderB.decode(""), certificadoAssinatura);
            // The call counts as failed when there is no reply, or when the code is non-zero and
            // the description lacks the decoded text. The user error then lists the serial number,
            // date, receipt and the reply description, or a fixed message when there is no reply.
            if (retornoManutencaoArquivoBlocoX == null || (retornoManutencaoArquivoBlocoX.getSituacaoOperacaoCodigo() != 0
                    && !retornoManutencaoArquivoBlocoX.getSituacaoOperacaoDescricao()
                    .contains(XorStringDecoderB.decode("")))){
                throw new UnicoMensagemUsuarioException( XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode("")+linha.getNumeroSerie() +XorStringDecoderB.decode("")+linha.getData()+
                        XorStringDecoderB.decode("")+linha.getRecibo()+XorStringDecoderB.decode("")+
                        (retornoManutencaoArquivoBlocoX == null ? XorStringDecoderB.decode(""):
                                retornoManutencaoArquivoBlocoX.getSituacaoOperacaoDescricao()));
            }


        }
    }

    public void importarReciboEstoque(Sessao sessao, LinhaXls linha) throws UnicoMensagemUsuarioException {
        if(!linha.isEstoque()) {
            return;
        }
        // Only stock rows dated in December are imported, which matches the December-only rule
        // used in cancelarEstoqueInvalido.
        if (linha.getData().getMonth() != Month.DECEMBER){
            return;
        }
        ArquivoEstoque arquivoEstoque = null;
        EnvioBlocoX envioBlocoX = null;
        // Finds or creates the stock file record for the branch and date. A newly created one
        // cannot have a submission yet, so envioBlocoX stays null and a new record is built.
        arquivoEstoque = ArquivoEstoqueRN.getInstance().buscarPorFilial(linha.getFilial().getId(), linha.getData());
        if (arquivoEstoque != null) {
            envioBlocoX = EnvioBlocoXRN.getInstance().buscarPorArquivoEstoque(arquivoEstoque.getId());
        } else{
            LocalDateTime time = DataHoraFactory.getDataHora();
            arquivoEstoque = new ArquivoEstoque();
            arquivoEstoque.setDataReferencia(linha.getData());
            arquivoEstoque.setIdFilial(linha.getFilial().getId());
            arquivoEstoque.setDataHoraGeracao(time);
            arquivoEstoque.setDataGeracao(time.toLocalDate());
            ArquivoEstoqueRN.getInstance().incluir(arquivoEstoque, sessao);

        }
        if (envioBlocoX == null) {
            EnvioBlocoX novoEnvio = new EnvioBlocoX();
            novoEnvio.setArquivo(XorStringDecoderB.decode("")+Util.apenasNumeros(linha.getFilial().getCnpj())+""+
                    Util.formataDataHora(linha.getData(), XorStringDecoderB.decode(""))+XorStringDecoderB.decode(""));
            novoEnvio.setIdArquivoEstoque(arquivoEstoque.getId());
            novoEnvio.setDataReferencia(linha.getData());
            novoEnvio.setIdFilial(linha.getFilial().getId());
            novoEnvio.setIdUsuario(sessao.getIdUsuario());
            novoEnvio.setTipoArquivo(TipoArquivoBlocoX.ESTOQUE);
            setDadosRecibo(novoEnvio, linha);
            EnvioBlocoXRN.getInstance().incluir(novoEnvio, sessao);
        } else {
            // A record already marked SUCCESS is left as it is, so importing the same row twice
            // changes nothing.
            if(envioBlocoX.getStatus() != StatusEnvioBlocoX.SUCESSO) {
                setDadosRecibo(envioBlocoX, linha);
                EnvioBlocoXRN.getInstance().alterar(envioBlocoX, sessao);
            }
        }
    }

    public void importarRecibo(Sessao sessao, LinhaXls linha) throws UnicoMensagemUsuarioException {
        // Only rows whose situation matches the decoded value are imported, and rows whose
        // Z-reduction cannot be found are ignored.
        if (Util.stringNullOrEmpty(linha.getSituacao()) || Util.stringNullOrEmpty(linha.getNumeroSerie())){
            return;
        }
        if (!linha.getSituacao().equalsIgnoreCase(XorStringDecoderB.decode(""))){
            return;
        }
        ReducaoZ reducaoZ = br.telnerio.commons.modulo.pdv.regranegocio.ReducaoZRN.getInstance()
                .buscarReducaoZ(linha.getData(), linha.getNumeroSerie());
        if (reducaoZ != null) {
            EnvioBlocoX envioBlocoX = EnvioBlocoXRN.getInstance().buscarPorReducaoZ(reducaoZ.getId());
            if (envioBlocoX == null) {
                EnvioBlocoX novoEnvio = new EnvioBlocoX();
                novoEnvio.setArquivo(XorStringDecoderB.decode("")+linha.getNumeroSerie()+""+
                        Util.formataDataHora(linha.getData(), XorStringDecoderB.decode(""))+""+
                        Util.zeroEsquerda(Integer.valueOf(reducaoZ.getCrz()), 4)+XorStringDecoderB.decode(""));
                novoEnvio.setDataReferencia(linha.getData());
                novoEnvio.setIdReducaoZ(reducaoZ.getId());
                novoEnvio.setIdFilial(linha.getFilial().getId());
                novoEnvio.setIdUsuario(sessao.getIdUsuario());
                novoEnvio.setTipoArquivo(TipoArquivoBlocoX.REDUCAOZ);
                setDadosRecibo(novoEnvio, linha);
                EnvioBlocoXRN.getInstance().incluir(novoEnvio, sessao);
            } else {
                if(envioBlocoX.getStatus() != StatusEnvioBlocoX.SUCESSO){
                    setDadosRecibo(envioBlocoX, linha);
                    EnvioBlocoXRN.getInstance().alterar(envioBlocoX, sessao);
                }
            }
        }
    }

    private void setDadosRecibo(EnvioBlocoX envioBlocoX, LinhaXls linha){
        // The spreadsheet row gives only a reception date, so the send and query timestamps are
        // both set to midnight of that day, and the row's XML is stored as the query result.
        envioBlocoX.setStatus(StatusEnvioBlocoX.SUCESSO);
        envioBlocoX.setReciboEnvio(linha.getRecibo());
        envioBlocoX.setDataEnvio(linha.getRecepcao());
        envioBlocoX.setDataHoraEnvio(linha.getRecepcao().atStartOfDay());
        envioBlocoX.setDataConsulta(linha.getRecepcao());
        envioBlocoX.setDataHoraConsulta(linha.getRecepcao().atStartOfDay());
        envioBlocoX.setRetornoConsulta(linha.getXml());
    }

    public void excluirArquivosEstoqueDesobrigado(Sessao sessao, GravacaoArquivoBlocoX gravador) throws UnicoMensagemUsuarioException {
        // The order of the three calls is fixed: records without an object go first, then
        // duplicates, then records outside the expected stock dates. The messages the calls return
        // are discarded.
        getInstance().removerEnviosSemObjeto(sessao);
        getInstance().removerObjectosDuplicado(sessao, gravador);
        getInstance().excluirEnviosEstoqueDesobrigados(sessao, gravador);
    }
}
