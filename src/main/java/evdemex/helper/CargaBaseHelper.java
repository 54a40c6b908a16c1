/*
 * Builds a compressed package of data files for one branch, as named by the request's branch code.
 * fazCargaBase is the pipeline: it clears the temp directory, then writes one tab-separated data
 * file per included table plus a control entry for each, then the max replication id, the trust
 * store, the branch configuration as JSON, and finally zips everything into the target file.
 * Per-table work runs through geraArquivoImportacao, which pages the query and passes each row
 * through getLinha and preProcessarLinha. The CargaBase object collects table names, delete
 * statements and read entries at the same index, so their lists stay aligned for
 * gravaArquivosOutros.
 */
package evdemex.helper;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sql.DicionarioDados;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.CargaBase;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Configuracao;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.TipoImagem;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoCommonRN;
import br.telnerio.commons.domain.regranegocio.ControleRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import lombok.SneakyThrows;
import evdemex.ZipUtil;
import evdemex.dto.pdv.CargaBaseRequest;
import evdemex.dto.pdv.ColunaCargaBase;
import evdemex.servidor.PdvLog;
import evdemex.servidor.PdvSrvLog;

import unnamed.XorStringDecoderB;

/**
 * Subclasses implement cargaBase and are expected to call fazCargaBase with the destination file;
 * all state comes from the constructor.
 */
public abstract class CargaBaseHelper {
    private PdvLog log = PdvSrvLog.PDV_SRV;
    /**
     * Working directory that every generated file is written into, cleared at the start and zipped
     * at the end.
     */
    protected final String tempDir;
    protected final CargaBaseRequest request;
    protected final Filial filial;
    /**
     * Optional per-row image hook; null when built with the two-argument constructor, in which
     * case preProcessarLinha skips it.
     */
    private CargaBaseImagem cargaImagem;

    protected CargaBaseHelper(CargaBaseRequest requisicao, String diretorioTemp) {
        this(requisicao, null, diretorioTemp);
    }

    /**
     * The branch is resolved here, so an unknown branch code fails at construction through
     * getFilial rather than midway through a load.
     */
    protected CargaBaseHelper(CargaBaseRequest requisicao, CargaBaseImagem imagem, String diretorio) {
        this.request = requisicao;
        this.cargaImagem = imagem;
        this.tempDir = diretorio;
        this.filial = getFilial(requisicao.getFilial());
    }

    public abstract File cargaBase() throws IOException, UnicoMensagemUsuarioException;

    /**
     * Order matters: table files must exist before gravaArquivosOutros writes their control lines,
     * and compactarArquivos must run last because it zips and then deletes whatever is in the temp
     * directory.
     */
    protected void fazCargaBase(File arquivo) throws IOException {
        log.info(XorStringDecoderB.decryptWithFixedKey(""), request.getFilial());
        CargaBase carga = new CargaBase();
        geraArquivosImportacao(carga);
        gravaArquivosOutros(carga);
        gravarIdReplicadorLog();
        gravarTrustStore();
        gravarConfiguracao();
        compactarArquivos(arquivo);
        log.info(XorStringDecoderB.decryptWithFixedKey(""), arquivo.getPath());
    }

    /**
     * Walks the branch script and, for each included table, records its name, its delete statement
     * and, through geraArquivoImportacao, its read entry, all under the same position in carga.
     */
    private void geraArquivosImportacao(CargaBase carga) {
        // Data files are opened in append mode, so leftovers from a previous run must be removed
        // first or their rows would be loaded twice.
        apagarArquivos();
        // The request's branch code wrapped in fixed text; trocaVars later substitutes it, along
        // with the branch id, into the SQL.
        String parteFilial = new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(request.getFilial()).append(XorStringDecoderB.decryptWithFixedKey("")).toString();
        int index = 0;
        Iterator script;

        for (Iterator iterator = script = ScriptCargaBaseUnico.getScript(this.request.getFilial()).iterator(); iterator.hasNext(); ) {
            InfoCargaBase infoCargaBase = (InfoCargaBase) script.next();
            log.debug(XorStringDecoderB.decryptWithFixedKey(""), infoCargaBase.getTabelaLocal());
            // Java precedence reads this as A || (B && !license): the first table is always
            // skipped, the second only without the gourmet/start license.
            if (infoCargaBase.getTabelaLocal().equals(XorStringDecoderB.decryptWithFixedKey("")) || XorStringDecoderB.decryptWithFixedKey("")
                    .equals(infoCargaBase.getTabelaLocal()) && !LicencaManager.getInstance().isGourmetOuStart()) {
                continue;
            }
            if (XorStringDecoderB.decryptWithFixedKey("")
                    .equals(infoCargaBase.getTabelaLocal()) && !LicencaManager.getInstance().isGourmetSelfCheckout()) {
                continue;
            }
            // Tables for which the request sent no column list return null and are skipped without
            // consuming an index.
            String campos = getColunas(infoCargaBase.getTabelaLocal());
            if (campos != null) {
                String tabelaLocal = infoCargaBase.getTabelaLocal();
                // Drops requested columns that the local data dictionary does not know, so the
                // SELECT never names a missing column.
                campos = verificaColunasExistentesNaTabela(campos, tabelaLocal);
                String wherePart;
                String sqlDelete;
                // With no delete filter the delete covers the whole table; otherwise the filter
                // gets the same variable substitution as the SELECT.
                if ((wherePart = infoCargaBase.getWhereDelete()).equals("")) {
                    sqlDelete = new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(tabelaLocal).toString();
                } else {
                    sqlDelete = new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey(""))
                            .append(trocaVars(wherePart, this.filial.getId(), parteFilial)).toString();
                    sqlDelete = new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(tabelaLocal).append(sqlDelete).toString();
                }

                wherePart = infoCargaBase.getWhereSelect();
                if (!wherePart.isEmpty()) {
                    wherePart = new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(wherePart).toString();
                }

                String joinTabelaClausura = infoCargaBase.getLeftJoin();
                if (!joinTabelaClausura.isEmpty()) {
                    joinTabelaClausura = new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(joinTabelaClausura).toString();
                }

                String sql = trocaVars(String.join("", XorStringDecoderB.decryptWithFixedKey(""), campos, XorStringDecoderB.decryptWithFixedKey(""), tabelaLocal, XorStringDecoderB.decryptWithFixedKey(""), joinTabelaClausura, wherePart), this.filial.getId(), parteFilial);
                // Incremented only for included tables, so data files are numbered 1, 2, 3... with
                // no gaps, and the number matches the read entry made by gerarCopy.
                ++index;
                carga.addTabela(tabelaLocal);
                carga.addDelete(sqlDelete);
                this.geraArquivoImportacao(sql, index, tabelaLocal, carga.getLeituras());
            }
        }

    }

    /**
     * Returns the column list of the first request entry whose table matches exactly, or null when
     * none does.
     */
    private String getColunas(String nomeTabela) {

        for (ColunaCargaBase coluna : request.getColunasCargaBase()) {
            if (coluna.getTabela().equals(nomeTabela)) {
                return coluna.getColunas();
            }
        }

        return null;
    }


    /**
     * Deletes plain files except those whose name contains a fixed marker; directories are kept.
     */
    private void apagarArquivos() {
        File[] arquivos = (new File(this.tempDir)).listFiles((file) ->
                !file.getName().contains(XorStringDecoderB.decryptWithFixedKey(""))
                        && !file.isDirectory());

        if (arquivos != null) {
            int num_arquivos = 0;
            int t = arquivos.length;

            for (int i = 0; i < t; ++i) {
                Util.excluirArquivo(arquivos[num_arquivos++]);
            }
        }

    }

    /**
     * Reads the MAX of one column; when the aggregate yields no value the file gets "0" instead.
     */
    @SneakyThrows
    private void gravarIdReplicadorLog() throws IOException {
        USelect usql = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        usql.add(new ColunaSQL(Funcao.MAX, "", XorStringDecoderB.decryptWithFixedKey("")));

        Long idReplicadorLog;
        Sql sql = new Sql(usql);
        sql.executaQuery();
        sql.next();
        idReplicadorLog = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
        sql.close();

        try (BufferedOutputStream buffer = new BufferedOutputStream(new FileOutputStream(new File(this.tempDir, XorStringDecoderB.decryptWithFixedKey(""))))) {
            buffer.write(idReplicadorLog != null ? idReplicadorLog.toString().getBytes(StandardCharsets.UTF_8) : "0".getBytes(StandardCharsets.UTF_8));
        }

    }

    /**
     * Writes one line per table, combining the name, delete and read entry found at the same index
     * in the three lists of carga.
     */
    @SneakyThrows
    private void gravaArquivosOutros(CargaBase carga) throws IOException {
        try (BufferedOutputStream buffer = new BufferedOutputStream(new FileOutputStream(new File(this.tempDir, XorStringDecoderB.decryptWithFixedKey(""))))) {

            for (int i = 0; i < carga.getTabelas().size(); ++i) {
                String item = (String) carga.getTabelas().get(i);
                String deletes = (String) carga.getDeletes().get(i);
                String leituras = (String) carga.getLeituras().get(i);
                StringBuilder sb = new StringBuilder(item.length() + deletes.length() + leituras.length());
                sb.append(item).append("");
                sb.append(deletes).append("");
                sb.append(leituras).append(Util.newLine());
                String base = sb.toString();
                buffer.write(base.getBytes(StandardCharsets.UTF_8));
                buffer.flush();
            }
        }

    }

    /**
     * The trust-store file is written only when the stored control record has one, so the package
     * may lack it.
     */
    @SneakyThrows
    private void gravarTrustStore() throws IOException {
        byte[] trustStore;
        if ((trustStore = ControleRN.getInstance().buscar().getTrustStore()) != null) {
            try (BufferedOutputStream buffer = new BufferedOutputStream(new FileOutputStream(new File(this.tempDir, XorStringDecoderB.decryptWithFixedKey(""))))) {
                buffer.write(trustStore);
            }
        }

    }

    /**
     * Each configuration's description is blanked before the list is serialized to JSON.
     */
    @SneakyThrows
    @SuppressWarnings("unchecked")
    private void gravarConfiguracao() throws IOException {
        List configuracoes = ConfiguracaoCommonRN.getInstance().buscarListaPorIdFilial(this.filial.getId());
        configuracoes.forEach((configuracao) -> ((Configuracao) configuracao).setDescricao(""));
        String json = JSONUtil.getJSONArray(configuracoes).toString();

        try (BufferedOutputStream buffer = new BufferedOutputStream(new FileOutputStream(new File(this.tempDir, XorStringDecoderB.decryptWithFixedKey(""))))) {
            buffer.write(json.getBytes(StandardCharsets.UTF_8));
        }

    }

    /**
     * The zip is built next to the target under a suffixed name, the zipped inputs are deleted,
     * and only then is it renamed onto the target path.
     */
    private void compactarArquivos(File destino) {
        File dest = new File(destino.getParent(), new StringBuilder().insert(0, destino.getName()).append(XorStringDecoderB.decryptWithFixedKey("")).toString());
        Util.excluirArquivo(dest);
        // Uses the same exclusion filter as apagarArquivos, so files kept by the cleanup are also
        // left out of the zip.
        File[] arquivos = (new File(this.tempDir)).listFiles((file) -> !file.getName().contains(XorStringDecoderB.decryptWithFixedKey("")) && !file.isDirectory());
        if (arquivos != null) {
            ZipUtil.compactar(dest, arquivos);
            Util.excluirArquivos(arquivos);
            Util.renomearArquivo(dest, destino);
        }

    }

    /**
     * Replaces every occurrence of two fixed placeholders, first with the branch id and then with
     * parteFilial.
     */
    private String trocaVars(String sql, Long idFilial, String parteFilial) {
        return sql.replace(XorStringDecoderB.decryptWithFixedKey(""), idFilial.toString()).replace(XorStringDecoderB.decryptWithFixedKey(""), parteFilial);
    }

    /**
     * Streams the query in pages of 2048 rows and appends one CRLF-terminated line per row to a
     * file named from the index.
     */
    @SneakyThrows
    private void geraArquivoImportacao(String script, int indice, String nomeTabela, List<String> leituras) {
        File dataFile = new File(this.tempDir, new StringBuilder().insert(0, "").append(indice).toString());

        try (SqlNativoPaginado paginado = new SqlNativoPaginado(script, 2048, XorStringDecoderB.decryptWithFixedKey(""));
             BufferedWriter buffer = new BufferedWriter(
                     new OutputStreamWriter(
                             new FileOutputStream(dataFile, true), StandardCharsets.UTF_8)
             )) {
            paginado.executaQuery();

            while (paginado.next()) {
                buffer.append(this.getLinha(nomeTabela, paginado.getResultSet()));
                buffer.append("\r\n");
            }

            // Called after the row loop so the column labels come from the same result set that
            // produced the data lines.
            this.gerarCopy(paginado.getResultSet(), indice, nomeTabela, leituras);
        } catch (SQLException | IOException e) {
            // SQL and I/O failures abort the whole load wrapped in UnicoException; no read entry
            // is added for the table.
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
        }
    }


    /**
     * Builds one line from the current row, tab-separated in column order.
     */
    private String getLinha(String nomeTabela, ResultSet rs) throws SQLException {
        int colunas = rs.getMetaData().getColumnCount();
        // posições 1..colunas, alinhadas aos índices do ResultSet
        String[] valores = new String[colunas + 1];

        int i;
        int v;
        for (v = i = 0; i < colunas; valores[++v] = rs.getString(++i)) {
        }

        // A failure while adding image bytes is only logged; the row is still written with the
        // values it had.
        try {
            this.preProcessarLinha(nomeTabela, valores, rs);
        } catch (UnicoMensagemUsuarioException | SQLException e) {
            this.log.erro(e);
        }

        StringBuilder sb = new StringBuilder();

        // v walks the array and i the metadata, both advancing once per column, so i + 1 is always
        // the JDBC index of the value at v + 1.
        for (i = v = 0; v < colunas; ++v) {
            if (v > 0) {
                sb.append("\t");
            }

            String coluna = valores[v + 1];
            if (coluna != null) {
                if (coluna.contains("")) {
                    coluna = coluna.replace("", XorStringDecoderB.decryptWithFixedKey(""));
                }

                // CRLF is replaced before lone LF and CR so a Windows line break becomes one
                // replacement, not two; afterwards a value cannot split a row across lines.
                if (coluna.contains("\r\n")) {
                    coluna = coluna.replace("\r\n", XorStringDecoderB.decryptWithFixedKey(""));
                }

                if (coluna.contains("\n")) {
                    coluna = coluna.replace("\n", XorStringDecoderB.decryptWithFixedKey(""));
                }

                if (coluna.contains("\r")) {
                    coluna = coluna.replace("\r", XorStringDecoderB.decryptWithFixedKey(""));
                }

                // Tabs would break the field separator, so they are replaced except in columns of
                // JDBC type -2 (Types.BINARY).
                if (rs.getMetaData().getColumnType(i + 1) != -2) {
                    if (coluna.contains("\t")) {
                        coluna = coluna.replace("\t", XorStringDecoderB.decryptWithFixedKey(""));
                    }
                }
            } else {
                // Null values are written as a fixed marker, never as an empty field.
                coluna = XorStringDecoderB.decryptWithFixedKey("");
            }

            ++i;
            sb.append(coluna);
        }

        return sb.toString();
    }

    /**
     * Overwrites image-bytes columns of the row in place: icon bytes for three tables only when
     * the request asks for web icons, original-size bytes for one table always, then the optional
     * external hook.
     */
    private void preProcessarLinha(String tabela, String[] linha, ResultSet rs) throws SQLException, UnicoMensagemUsuarioException {
        if (this.request.isCarregarIconesWeb()) {
            if (tabela.equals(XorStringDecoderB.decryptWithFixedKey(""))) {
                this.carregarBytesImagem(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoImagem.Icone_Gourmet, linha, rs);
            } else if (tabela.equals(XorStringDecoderB.decryptWithFixedKey(""))) {
                this.carregarBytesImagem(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoImagem.Icone_Gourmet, linha, rs);
            } else if (tabela.equals(XorStringDecoderB.decryptWithFixedKey(""))) {
                this.carregarBytesImagem(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), linha, rs);
            }
        }

        if (tabela.equals(XorStringDecoderB.decryptWithFixedKey(""))) {
            this.carregarBytesImagem(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoImagem.TamanhoOriginal, linha, rs);
        }

        if (this.cargaImagem != null) {
            this.cargaImagem.carregarBytesImagem(linha, rs, tabela, this.request.isExibeImagemProduto());
        }

    }

    private void carregarBytesImagem(String nomeColunaImagem, String nomeColunaBytes, String[] linha, ResultSet rs) throws SQLException, UnicoMensagemUsuarioException {
        this.carregarBytesImagem(nomeColunaImagem, nomeColunaBytes, TipoImagem.Thumbnail, linha, rs);
    }

    /**
     * Derives a variant of the image path stored in the row, reads that file, and stores its bytes
     * as a prefixed hex string in the bytes column.
     */
    private void carregarBytesImagem(String nomeColunaImagem, String nomeColunaBytes, TipoImagem tipoImagem, String[] linha, ResultSet rs) throws SQLException, UnicoMensagemUsuarioException {
        int colunaImagem = rs.findColumn(nomeColunaImagem);
        int colunaBytes = rs.findColumn(nomeColunaBytes);
        String caminhoImagem = linha[colunaImagem];
        if (!Util.stringNullOrEmpty(caminhoImagem)) {
            int indice;
            // Cuts at the last '.' (character 46) and inserts the type's suffix before the
            // extension: a/b.png with suffix S becomes a/bS.png; a path without a dot is left
            // untouched.
            if ((indice = caminhoImagem.lastIndexOf(46)) != -1) {
                String caminhoSubstituto = new StringBuilder().insert(0, caminhoImagem.substring(0, indice)).append(tipoImagem.getSufixo()).append(caminhoImagem.substring(indice)).toString();
                boolean icone = tipoImagem.equals(TipoImagem.Icone_Gourmet);
                byte[] conteudo;
                // Only for icons: when the icon variant cannot be read, the path falls back to the
                // thumbnail variant of the same image.
                if ((conteudo = Util.file2ByteArray(new File(caminhoSubstituto), !icone)) == null && icone) {
                    caminhoSubstituto = new StringBuilder().insert(0, caminhoImagem.substring(0, indice)).append(TipoImagem.Thumbnail.getSufixo()).append(caminhoImagem.substring(indice)).toString();
                }

                // If no file can be read the bytes column keeps its queried value.
                if ((conteudo = Util.file2ByteArray(new File(caminhoSubstituto))) != null) {
                    linha[colunaBytes] = XorStringDecoderB.decryptWithFixedKey("") + Util.getHexString(conteudo);
                }

            }
        }
    }

    /**
     * Produces the read entry for a table: its name, the comma-style joined list of column labels,
     * and the data file index, appended to leituras.
     */
    private void gerarCopy(ResultSet rs, int indice, String nomeTabela, List<String> leituras) throws SQLException {
        StringBuilder colunas = new StringBuilder("");
        int qtdColunas = rs.getMetaData().getColumnCount();

        int i;
        for (i = 0; i < qtdColunas; ++i) {
            if (i > 0) {
                colunas.append(XorStringDecoderB.decryptWithFixedKey(""));
            }

            colunas.append(rs.getMetaData().getColumnLabel(i + 1));
        }

        leituras.add(new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(nomeTabela).append(XorStringDecoderB.decryptWithFixedKey("")).append(colunas.toString()).append(XorStringDecoderB.decryptWithFixedKey("")).append("").append(indice).toString());
    }

    /**
     * Rebuilds the column list keeping only names the data dictionary finds in the table, each
     * wrapped in fixed text.
     */
    private String verificaColunasExistentesNaTabela(String campos, String tabelaLocal) {
        StringBuilder colunasExistentes = new StringBuilder();

        for (String s : Arrays.asList(campos.split(XorStringDecoderB.decryptWithFixedKey("")))) {
            boolean existe = DicionarioDados.getInstance().getTabela(tabelaLocal).getColuna(s) != null;
            if (existe) {
                colunasExistentes.append(XorStringDecoderB.decryptWithFixedKey("")).append(s).append(XorStringDecoderB.decryptWithFixedKey(""));
            }
        }

        // The last character of the rebuilt list is overwritten with a space, removing the
        // separator after the final column.
        colunasExistentes.setCharAt(colunasExistentes.length() - 1, ' ');
        return colunasExistentes.toString();
    }

    /**
     * Looks up the branch by code and throws UnicoException quoting the code when no branch
     * matches.
     */
    private Filial getFilial(String codigoFilial) {
        Filial filial;
        if ((filial = FilialRN.getInstance().buscarPorCodigo(codigoFilial)) == null) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(codigoFilial).append(XorStringDecoderB.decryptWithFixedKey("")).toString());
        } else {
            return filial;
        }
    }
}
