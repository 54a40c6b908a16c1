/*
 * Builds a set of spreadsheets with commercial data and collects them in one Malote: one file per
 * customer classification listing its resellers, and one file per city status, with status ABERTA
 * split into two files by population. gerarWeb and gerarDesktop first set the shared fields
 * tipoExtensao and saidaRelatorio, then call gerarPlanilhas, because every file name ends in
 * tipoExtensao.getExtensao(). Each sheet follows the same path: a native SQL query is built by
 * concatenation, each row is mapped to a value object, and a UViewer writes a title row and then
 * one line per object. The finished stream is added to the malote under a computed name.
 */
package br.telnerio.commons.modulo.telnerio.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.util.Malote;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.ClassificacaoCliente;
import br.telnerio.commons.domain.pojo.enuns.StatusCidade;
import br.telnerio.commons.domain.pojo.enuns.TipoExtensaoPlanilha;
import br.telnerio.commons.domain.pojo.vendas.StatusContrato;
import br.telnerio.commons.domain.pojo.vendas.StatusContratoVendaItem;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.telnerio.regranegocio.ClassificacaoClienteRN;

import java.io.File;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Gera as planilhas contendo informações comerciais.
 */
public class PlanilhaComercialRelatorio extends AbstractRelatorio {

    /**
     * Created once per instance and never cleared in this class, so files from every generation
     * call on the same instance end up in the same malote.
     */
    private final Malote malote;
    /**
     * Stays null until gerarWeb or gerarDesktop assigns it; the sheet methods dereference it to
     * build file names.
     */
    private TipoExtensaoPlanilha tipoExtensao;
    /**
     * Starts as EXCEL and is only changed by gerarWeb when XLSX is requested.
     */
    private SaidaRelatorio saidaRelatorio;

    public PlanilhaComercialRelatorio() {
        super();
        malote = new Malote();
        saidaRelatorio = SaidaRelatorio.EXCEL;
    }

    /**
     * Any type other than XLSX keeps the EXCEL output; the returned malote holds the generated
     * files in memory for the caller.
     */
    public Malote gerarWeb(TipoExtensaoPlanilha tipo) throws UnicoMensagemUsuarioException {
        tipoExtensao = tipo;
        if (tipoExtensao == TipoExtensaoPlanilha.XLSX) {
            saidaRelatorio = SaidaRelatorio.EXCEL_XLSX;
        }
        gerarPlanilhas();
        return malote;
    }

    /**
     * Forces the XLS extension and leaves saidaRelatorio untouched, then writes every file
     * collected in the malote into the directory given by caminho.
     */
    public void gerarDesktop(String caminho) throws UnicoMensagemUsuarioException {
        tipoExtensao = TipoExtensaoPlanilha.XLS;
        gerarPlanilhas();
        File dir = new File(caminho);
        malote.extraiArquivos(dir);
    }

    /**
     * Classification sheets are produced before city sheets; an exception from any sheet stops the
     * rest, but files already added remain in the malote.
     */
    private void gerarPlanilhas() throws UnicoMensagemUsuarioException {
        //Planilhas por classificação de cliente
        for (ClassificacaoCliente c : ClassificacaoClienteRN.getInstance().buscarLista()) {
            // Null classifications from the list are skipped inside the called method.
            gerarPlanilhaRevendaPorClassificacao(c);
        }
        //Planilhas de cidades por status
        //Para os status diferentes de "Aberta", gerar uma única planilha.
        //Para ABERTA, gerar uma para cidades com habitantes >= 100 mil
        //e outra para menores que 100 mil.
        for (StatusCidade s : StatusCidade.values()) {
            // Only ABERTA is split by population; every other status gets a single sheet with no
            // population filter (null).
            if (StatusCidade.ABERTA.equals(s)) {
                gerarPlanilhaCidadePorStatus(s, TipoFiltroHabitante.MAIOR_IGUAL_CEM_MIL);
                gerarPlanilhaCidadePorStatus(s, TipoFiltroHabitante.MENOR_CEM_MIL);
            } else {
                gerarPlanilhaCidadePorStatus(s, null);
            }
        }
    }

    /**
     * Writes nothing when the classification is null or the query returns no rows, so no empty
     * file is added. The header has 14 titles and each data line writes 14 columns in the same
     * order. The second and third titles pass true and the fourth passes a width of 20, so adding
     * or moving a column means changing both blocks together.
     */
    private void gerarPlanilhaRevendaPorClassificacao(ClassificacaoCliente classificacao)
            throws UnicoMensagemUsuarioException {
        if (classificacao != null) {
            List<RevendaPlanilhaComercialRelatorio> revendas = buscarRevendasPorClassificacao(classificacao.getId());
            if (!Util.listNullOrEmpty(revendas)) {
                // The UViewer calls must run in this order (inicioRelatorio, the title block, the
                // lines, fimRelatorio) before getStream is read.
                UViewer viewer = new UViewer(saidaRelatorio, "", new int[]{});
                // Turns off the viewer's generated-by flag for these sheets.
                viewer.setEscreveGeradoPor(false);
                viewer.inicioRelatorio();
                viewer.inicioTitulo();
                viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
                viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
                viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
                viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false, 20);
                viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
                viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
                viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
                viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
                viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
                viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
                viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
                viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
                viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
                viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
                viewer.fimTitulo();
                // Each reseller becomes one line, with values in the same order as the titles
                // above.
                for (RevendaPlanilhaComercialRelatorio rprc : revendas) {
                    viewer.inicioLinha();
                    viewer.escreveColuna(rprc.getRevenda());
                    viewer.escreveColuna(rprc.getTotalClientes());
                    viewer.escreveColuna(rprc.getTotalDegustacao());
                    viewer.escreveColuna(rprc.getEstado());
                    viewer.escreveColuna(rprc.getCidade());
                    viewer.escreveColuna(rprc.getBairro());
                    viewer.escreveColuna(rprc.getEndereco());
                    viewer.escreveColuna(rprc.getNumeroEndereco());
                    viewer.escreveColuna(rprc.getCep());
                    viewer.escreveColuna(rprc.getInicioAtividades());
                    viewer.escreveColuna(rprc.getUltimaAtivacao());
                    viewer.escreveColuna(rprc.getGerente());
                    viewer.escreveColuna(rprc.getCidadesAtendidas().split("").length);
                    viewer.escreveColuna(rprc.getCidadesAtendidas());
                    viewer.fimLinha();
                }
                viewer.fimRelatorio();
                // The name joins the classification description and the extension, so two
                // classifications with the same description produce the same name in the malote.
                String titulo = XorStringDecoderB.decryptWithFixedKey("") + classificacao.getDescricao()
                        + XorStringDecoderB.decryptWithFixedKey("") + tipoExtensao.getExtensao();
                malote.inclui(titulo, viewer.getStream());
            }
        }
    }

    /**
     * Builds the SQL text by concatenating contract status ids and the classification id into the
     * query string. ENCERRADO, MIGRADO and DEGUSTACAO_ENCERRADA are inserted three times each, and
     * DEGUSTACAO and the NORMAL item status once each, so their positions must match the
     * surrounding SQL fragments.
     */
    private List<RevendaPlanilhaComercialRelatorio> buscarRevendasPorClassificacao(Long classificacaoId) {
        String sql = XorStringDecoderB.decryptWithFixedKey("")
                + StatusContrato.ENCERRADO.getId()
                + XorStringDecoderB.decryptWithFixedKey("") + StatusContrato.MIGRADO.getId() + XorStringDecoderB.decryptWithFixedKey("")
                + StatusContrato.DEGUSTACAO_ENCERRADA.getId() + XorStringDecoderB.decryptWithFixedKey("") + StatusContrato.DEGUSTACAO.getId()
                + XorStringDecoderB.decryptWithFixedKey("") + StatusContratoVendaItem.NORMAL.getId() + XorStringDecoderB.decryptWithFixedKey("")
                + StatusContrato.ENCERRADO.getId() + XorStringDecoderB.decryptWithFixedKey("") + StatusContrato.MIGRADO.getId()
                + XorStringDecoderB.decryptWithFixedKey("") + StatusContrato.DEGUSTACAO_ENCERRADA.getId() + XorStringDecoderB.decryptWithFixedKey("")
                + StatusContrato.ENCERRADO.getId() + XorStringDecoderB.decryptWithFixedKey("") + StatusContrato.MIGRADO.getId()
                + XorStringDecoderB.decryptWithFixedKey("") + StatusContrato.DEGUSTACAO_ENCERRADA.getId() + XorStringDecoderB.decryptWithFixedKey("")
                + classificacaoId + XorStringDecoderB.decryptWithFixedKey("");
        SqlNativo consulta = new SqlNativo(sql);

        // executaQuery calls the lambda once per result row and collects what it returns; each
        // lambda call builds a fresh object from named columns.
        List<RevendaPlanilhaComercialRelatorio> resultado = consulta.executaQuery(p -> {
            RevendaPlanilhaComercialRelatorio r = new RevendaPlanilhaComercialRelatorio();
            r.setRevenda(p.getString(XorStringDecoderB.decryptWithFixedKey("")));
            r.setEstado(p.getString(XorStringDecoderB.decryptWithFixedKey("")));
            r.setCidade(p.getString(XorStringDecoderB.decryptWithFixedKey("")));
            r.setEndereco(p.getString(XorStringDecoderB.decryptWithFixedKey("")));
            r.setNumeroEndereco(p.getString(XorStringDecoderB.decryptWithFixedKey("")));
            r.setGerente(p.getString(XorStringDecoderB.decryptWithFixedKey("")));
            r.setBairro(p.getString(XorStringDecoderB.decryptWithFixedKey("")));
            r.setCep(p.getString(XorStringDecoderB.decryptWithFixedKey("")));
            r.setCidadesAtendidas(p.getString(XorStringDecoderB.decryptWithFixedKey("")));
            // Both totals are read as ints, matching the numeric columns written in the sheet.
            r.setTotalClientes(p.getInt(XorStringDecoderB.decryptWithFixedKey("")));
            r.setTotalDegustacao(p.getInt(XorStringDecoderB.decryptWithFixedKey("")));
            r.setUltimaAtivacao(p.getDate(""));
            r.setInicioAtividades(p.getDate(XorStringDecoderB.decryptWithFixedKey("")));
            return r;
        });
        // The query is closed only after all rows have been mapped into the list.
        consulta.close();
        return resultado;
    }

    /**
     * Produces one sheet for a status and an optional population filter, skipping statuses with no
     * cities. The filter chooses a suffix added to the base prefix: MAIOR_IGUAL_CEM_MIL and
     * MENOR_CEM_MIL each add their own piece, and null adds nothing. For example, ABERTA is called
     * twice and gets two differently named files. The header has 8 titles matching the 8 columns
     * written per city.
     */
    private void gerarPlanilhaCidadePorStatus(StatusCidade status, TipoFiltroHabitante filtro)
            throws UnicoMensagemUsuarioException {
        List<CidadePlanilhaComercialRelatorio> cidades = buscarCidadesPorStatus(status, filtro);
        if (!Util.listNullOrEmpty(cidades)) {
            String prefixoNome = XorStringDecoderB.decryptWithFixedKey("");
            // With a null filter, the prefix stays the base value, giving one name per status.
            if (filtro != null) {
                if (TipoFiltroHabitante.MAIOR_IGUAL_CEM_MIL.equals(filtro)) {
                    prefixoNome += XorStringDecoderB.decryptWithFixedKey("");
                } else if (TipoFiltroHabitante.MENOR_CEM_MIL.equals(filtro)) {
                    prefixoNome += XorStringDecoderB.decryptWithFixedKey("");
                }
            }
            //Definir o nome do arquivo com o prefixo primeiro
            String titulo = prefixoNome + XorStringDecoderB.decryptWithFixedKey("") + status.getDescricao() + XorStringDecoderB.decryptWithFixedKey("");
            // Uses the same viewer sequence and settings as the classification sheets.
            UViewer viewer = new UViewer(saidaRelatorio, "", new int[]{});
            viewer.setEscreveGeradoPor(false);
            viewer.inicioRelatorio();
            viewer.inicioTitulo();
            viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
            viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
            viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
            viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false, 20);
            viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
            viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
            viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
            viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
            viewer.fimTitulo();
            // Column order here must match the eight titles above.
            for (CidadePlanilhaComercialRelatorio c : cidades) {
                viewer.inicioLinha();
                viewer.escreveColuna(c.getNome());
                viewer.escreveColuna(c.getTotalClientes());
                viewer.escreveColuna(c.getNumeroRevendas());
                viewer.escreveColuna(c.getEstado());
                viewer.escreveColuna(c.getPopulacao());
                viewer.escreveColuna(c.getGerente());
                viewer.escreveColuna(c.getObservacao());
                viewer.escreveColuna(c.getRevendasComCliente());
                viewer.fimLinha();
            }
            viewer.fimRelatorio();
            // The extension is appended only at this point, so titulo itself never contains it.
            malote.inclui(titulo + tipoExtensao.getExtensao(), viewer.getStream());
        }
    }

    /**
     * Builds and runs the city query for one status. itemFiltro starts empty and receives a
     * population clause only for the two known filter values, so a null filter returns every city
     * with that status.
     */
    private List<CidadePlanilhaComercialRelatorio> buscarCidadesPorStatus(StatusCidade status,
            TipoFiltroHabitante filtro) {
        String itemFiltro = "";
        if (filtro != null) {
            if (TipoFiltroHabitante.MAIOR_IGUAL_CEM_MIL.equals(filtro)) {
                itemFiltro += XorStringDecoderB.decryptWithFixedKey("");
            } else if (TipoFiltroHabitante.MENOR_CEM_MIL.equals(filtro)) {
                itemFiltro += XorStringDecoderB.decryptWithFixedKey("");
            }
        }
        // The ENCERRADO, MIGRADO and DEGUSTACAO_ENCERRADA ids are each inserted twice, then the
        // status id, with itemFiltro placed directly after the status id so the population
        // condition extends that part of the query.
        String sql = XorStringDecoderB.decryptWithFixedKey("")
                + StatusContrato.ENCERRADO.getId()
                + XorStringDecoderB.decryptWithFixedKey("") + StatusContrato.MIGRADO.getId() + XorStringDecoderB.decryptWithFixedKey("")
                + StatusContrato.DEGUSTACAO_ENCERRADA.getId() + XorStringDecoderB.decryptWithFixedKey("") + StatusContrato.ENCERRADO.getId()
                + XorStringDecoderB.decryptWithFixedKey("") + StatusContrato.MIGRADO.getId() + XorStringDecoderB.decryptWithFixedKey("")
                + StatusContrato.DEGUSTACAO_ENCERRADA.getId() + XorStringDecoderB.decryptWithFixedKey("") + status.getId() + itemFiltro
                + XorStringDecoderB.decryptWithFixedKey("");
        SqlNativo consulta = new SqlNativo(sql);
        // Each row maps to one city object; population, reseller count and client total are read
        // as ints and the rest as strings.
        List<CidadePlanilhaComercialRelatorio> resultado = consulta.executaQuery(p -> {
            CidadePlanilhaComercialRelatorio c = new CidadePlanilhaComercialRelatorio();
            c.setNome(p.getString(XorStringDecoderB.decryptWithFixedKey("")));
            c.setEstado(p.getString(XorStringDecoderB.decryptWithFixedKey("")));
            c.setPopulacao(p.getInt(XorStringDecoderB.decryptWithFixedKey("")));
            c.setNumeroRevendas(p.getInt(XorStringDecoderB.decryptWithFixedKey("")));
            c.setObservacao(p.getString(XorStringDecoderB.decryptWithFixedKey("")));
            c.setGerente(p.getString(XorStringDecoderB.decryptWithFixedKey("")));
            c.setTotalClientes(p.getInt(XorStringDecoderB.decryptWithFixedKey("")));
            c.setRevendasComCliente(p.getString(XorStringDecoderB.decryptWithFixedKey("")));
            return c;
        });
        // Closed after the mapped list is complete, then the list is returned to the sheet writer.
        consulta.close();
        return resultado;
    }
}
