package br.telnerio.commons.domain.regranegocio.pvdav;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaUPD;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.LogItem;
import br.telnerio.commons.domain.pojo.OrdemServicoItem;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Map;

import evlarix.pojo.ContaCliente;
import evdemex.HashPafEcf;

import unnamed.XorStringDecoderB;

public class ImplantarHashRN extends AbstractRegraNegocioSimplificada {

    private void itensOrdemServico() {
        String seed = XorStringDecoderB.decode("");
        logar(XorStringDecoderB.decode(""));
        Sql sql;
        Long ultimoId = -1L;
        Map<String, Object> campos;
        long totalItens = 0L;
        Long cod_cliente;
        LocalDate data_ecf;
        String CPF_CNPJ_CLIENTE;
        String nom_cliente;
        String nom_endereco;
        BigDecimal val_total;
        String hash_transacao;
        int casasDecimaisVTotal;
        int casasDecimaisVProd;
        // Lê em lotes a partir do último id processado até a consulta não retornar registros
        while (true) {
            sql = new Sql(getUSelectOrdemServicoItem(ultimoId));
            int numeroGerados = 0;
            for (sql.executaQuery(); sql.next(); ) {
                ultimoId = sql.getLong(XorStringDecoderB.decode(""));
                campos = HashPafEcf.getInstance().gerarMap(sql.getResultSet(), seed);
                cod_cliente = sql.getLong(XorStringDecoderB.decode(""));
                data_ecf = sql.getDate(XorStringDecoderB.decode(""));
                CPF_CNPJ_CLIENTE = sql.getString(XorStringDecoderB.decode(""));
                nom_cliente = sql.getString(XorStringDecoderB.decode(""));
                nom_endereco = sql.getString(XorStringDecoderB.decode(""));
                val_total = sql.getBigDecimal(XorStringDecoderB.decode(""));
                hash_transacao = sql.getString(XorStringDecoderB.decode(""));
                casasDecimaisVTotal = Util.getCasasDecimais(sql.getBigDecimal(XorStringDecoderB.decode("")));
                if (casasDecimaisVTotal < 2) {
                    casasDecimaisVTotal = 2;
                }

                casasDecimaisVProd = Util.getCasasDecimais(sql.getBigDecimal(""));

                if (Util.longNullOuZero(cod_cliente)) {
                    cod_cliente = sql.getLong(XorStringDecoderB.decode(""));
                    campos.put(XorStringDecoderB.decode(""), cod_cliente);
                }
                if (data_ecf == null) {
                    data_ecf = sql.getDate(XorStringDecoderB.decode(""));
                    campos.put(XorStringDecoderB.decode(""), data_ecf);
                }
                if (Util.stringNullOrEmpty(CPF_CNPJ_CLIENTE)) {
                    CPF_CNPJ_CLIENTE = sql.getString(XorStringDecoderB.decode(""));
                    campos.put(XorStringDecoderB.decode(""), CPF_CNPJ_CLIENTE);
                }
                if (Util.stringNullOrEmpty(nom_cliente)) {
                    nom_cliente = sql.getString(XorStringDecoderB.decode(""));
                    campos.put(XorStringDecoderB.decode(""), nom_cliente);
                }
                if (Util.stringNullOrEmpty(nom_endereco)) {
                    nom_endereco = sql.getString(XorStringDecoderB.decode(""));
                    campos.put(XorStringDecoderB.decode(""), nom_endereco);
                }
                if (Util.bigDecimalNullOrZero(val_total)) {
                    val_total = sql.getBigDecimal(XorStringDecoderB.decode(""));
                    campos.put(XorStringDecoderB.decode(""), val_total);
                }
                if (Util.stringNullOrEmpty(hash_transacao)) {
                    hash_transacao = sql.getString(XorStringDecoderB.decode(""));
                    campos.put(XorStringDecoderB.decode(""), hash_transacao);
                }
                campos.put(XorStringDecoderB.decode(""), casasDecimaisVTotal);
                campos.put(XorStringDecoderB.decode(""), casasDecimaisVProd);

                if (data_ecf == null) {
                    data_ecf = (LocalDate) campos.get(XorStringDecoderB.decode(""));
                    if (data_ecf == null) {
                        data_ecf = DataHoraFactory.getData();
                    }
                }
                Long hash = HashPafEcf.getInstance().gerarHash(campos, seed);
                upd(seed, OrdemServicoItem.class, ultimoId, new ColunaUPD(XorStringDecoderB.decode(""), data_ecf), new ColunaUPD(XorStringDecoderB.decode(""), CPF_CNPJ_CLIENTE), new ColunaUPD(XorStringDecoderB.decode(""), nom_cliente), new ColunaUPD(XorStringDecoderB.decode(""), hash_transacao), new ColunaUPD(XorStringDecoderB.decode(""), nom_endereco), new ColunaUPD(XorStringDecoderB.decode(""), val_total), new ColunaUPD(XorStringDecoderB.decode(""), cod_cliente), new ColunaUPD(XorStringDecoderB.decode(""), Integer.valueOf(casasDecimaisVTotal)), new ColunaUPD(XorStringDecoderB.decode(""), Integer.valueOf(casasDecimaisVProd)), new ColunaUPD(XorStringDecoderB.decode(""), hash));
                ++numeroGerados;
            }
            sql.close();
            if (numeroGerados == 0) {
                return;
            }
            totalItens = totalItens + (long)numeroGerados;
            logar(XorStringDecoderB.decode("") + totalItens);
        }
    }

    private void dav() {
        String seed = XorStringDecoderB.decode("");
        logar(XorStringDecoderB.decode(""));
        Sql sql;
        Long covalor = -1L;
        long totalItensDav = 0L;
        String CPF_CNPJ_CLIENTE;
        String nom_cliente;
        String num_davAtual;
        Map<String, Object> mapCampos;
        while(true) {
            sql = new Sql(getUSelectDav(covalor));
            int numeroGerados = 0;
            for(sql.executaQuery(); sql.next(); ) {
                covalor = sql.getLong(XorStringDecoderB.decode(""));
                mapCampos = HashPafEcf.getInstance().gerarMap(sql.getResultSet(), seed);
                CPF_CNPJ_CLIENTE = sql.getString(XorStringDecoderB.decode(""));
                nom_cliente = sql.getString(XorStringDecoderB.decode(""));
                num_davAtual = sql.getString(XorStringDecoderB.decode(""));
                if (Util.stringNullOrEmpty(CPF_CNPJ_CLIENTE)) {
                    CPF_CNPJ_CLIENTE = sql.getString(XorStringDecoderB.decode(""));
                    mapCampos.put(XorStringDecoderB.decode(""), CPF_CNPJ_CLIENTE);
                }

                if (Util.stringNullOrEmpty(nom_cliente)) {
                    nom_cliente = sql.getString(XorStringDecoderB.decode(""));
                    mapCampos.put(XorStringDecoderB.decode(""), nom_cliente);
                }

                if (Util.stringNullOrEmpty(num_davAtual)) {
                    num_davAtual = sql.getString(XorStringDecoderB.decode(""));
                    mapCampos.put(XorStringDecoderB.decode(""), num_davAtual);
                }

                Long hash = HashPafEcf.getInstance().gerarHash(mapCampos, seed);
                this.upd(seed, Dav.class, covalor, new ColunaUPD[]{new ColunaUPD(XorStringDecoderB.decode(""), hash), new ColunaUPD(XorStringDecoderB.decode(""), CPF_CNPJ_CLIENTE), new ColunaUPD(XorStringDecoderB.decode(""), nom_cliente), new ColunaUPD(XorStringDecoderB.decode(""), num_davAtual)});
                ++numeroGerados;
            }
            sql.close();
            if (numeroGerados == 0) {
                return;
            }
            totalItensDav += (long)numeroGerados;
            this.logar(XorStringDecoderB.decode("") + totalItensDav);
        }
    }

    private void itensDav() {
        String seed = XorStringDecoderB.decode("");
        logar(XorStringDecoderB.decode(""));
        Sql sql;
        Long ultimoId = -1L;
        Map<String, Object> campos;
        long totalItens = 0L;
        Long cod_cliente;
        LocalDate data_ecf;
        String CPF_CNPJ_CLIENTE;
        String nom_cliente;
        String nom_endereco;
        BigDecimal val_total;
        String hash_transacao;
        int casasDecimaisVTotal;
        int casasDecimaisVProd;
        while (true) {
            sql = new Sql(getUSelectDavItem(ultimoId));
            int numeroGerados = 0;
            for (sql.executaQuery(); sql.next(); ) {
                ultimoId = sql.getLong(XorStringDecoderB.decode(""));
                campos = HashPafEcf.getInstance().gerarMap(sql.getResultSet(), seed);
                cod_cliente = sql.getLong(XorStringDecoderB.decode(""));
                data_ecf = sql.getDate(XorStringDecoderB.decode(""));
                CPF_CNPJ_CLIENTE = sql.getString(XorStringDecoderB.decode(""));
                nom_cliente = sql.getString(XorStringDecoderB.decode(""));
                nom_endereco = sql.getString(XorStringDecoderB.decode(""));
                val_total = sql.getBigDecimal(XorStringDecoderB.decode(""));
                hash_transacao = sql.getString(XorStringDecoderB.decode(""));
                casasDecimaisVTotal = Util.getCasasDecimais(sql.getBigDecimal(XorStringDecoderB.decode("")));
                if (casasDecimaisVTotal < 2) {
                    casasDecimaisVTotal = 2;
                }

                casasDecimaisVProd = Util.getCasasDecimais(sql.getBigDecimal(""));

                if (Util.longNullOuZero(cod_cliente)) {
                    cod_cliente = sql.getLong(XorStringDecoderB.decode(""));
                    campos.put(XorStringDecoderB.decode(""), cod_cliente);
                }
                if (data_ecf == null) {
                    data_ecf = sql.getDate(XorStringDecoderB.decode(""));
                    campos.put(XorStringDecoderB.decode(""), data_ecf);
                }
                if (Util.stringNullOrEmpty(CPF_CNPJ_CLIENTE)) {
                    CPF_CNPJ_CLIENTE = sql.getString(XorStringDecoderB.decode(""));
                    campos.put(XorStringDecoderB.decode(""), CPF_CNPJ_CLIENTE);
                }
                if (Util.stringNullOrEmpty(nom_cliente)) {
                    nom_cliente = sql.getString(XorStringDecoderB.decode(""));
                    campos.put(XorStringDecoderB.decode(""), nom_cliente);
                }
                if (Util.stringNullOrEmpty(nom_endereco)) {
                    nom_endereco = sql.getString(XorStringDecoderB.decode(""));
                    campos.put(XorStringDecoderB.decode(""), nom_endereco);
                }
                if (Util.bigDecimalNullOrZero(val_total)) {
                    val_total = sql.getBigDecimal(XorStringDecoderB.decode(""));
                    campos.put(XorStringDecoderB.decode(""), val_total);
                }
                if (Util.stringNullOrEmpty(hash_transacao)) {
                    hash_transacao = sql.getString(XorStringDecoderB.decode(""));
                    campos.put(XorStringDecoderB.decode(""), hash_transacao);
                }
                campos.put(XorStringDecoderB.decode(""), casasDecimaisVTotal);
                campos.put(XorStringDecoderB.decode(""), casasDecimaisVProd);

                if (data_ecf == null) {
                    data_ecf = (LocalDate) campos.get(XorStringDecoderB.decode(""));
                    if (data_ecf == null) {
                        data_ecf = DataHoraFactory.getData();
                    }
                }
                Long hash = HashPafEcf.getInstance().gerarHash(campos, seed);
                upd(seed, DavItem.class, ultimoId, new ColunaUPD(XorStringDecoderB.decode(""), data_ecf), new ColunaUPD(XorStringDecoderB.decode(""), CPF_CNPJ_CLIENTE), new ColunaUPD(XorStringDecoderB.decode(""), nom_cliente), new ColunaUPD(XorStringDecoderB.decode(""), hash_transacao), new ColunaUPD(XorStringDecoderB.decode(""), nom_endereco), new ColunaUPD(XorStringDecoderB.decode(""), val_total), new ColunaUPD(XorStringDecoderB.decode(""), cod_cliente), new ColunaUPD(XorStringDecoderB.decode(""), Integer.valueOf(casasDecimaisVTotal)), new ColunaUPD(XorStringDecoderB.decode(""), Integer.valueOf(casasDecimaisVProd)), new ColunaUPD(XorStringDecoderB.decode(""), hash));
                ++numeroGerados;
            }
            sql.close();
            if (numeroGerados == 0) {
                return;
            }
            totalItens = totalItens + (long)numeroGerados;
            logar(XorStringDecoderB.decode("") + totalItens);
        }
    }

    private void logItemDav() {
        String seed = XorStringDecoderB.decode("");
        logar(XorStringDecoderB.decode(""));
        Sql sql;
        Long covalor = -1L;
        long totalItensDav = 0L;
        Map<String, Object> mapCampos;
        while (true) {
            sql = new Sql(getUSelectLogItemDav(covalor));
            int numeroGerados = 0;
            for(sql.executaQuery(); sql.next(); ) {
                covalor = sql.getLong(XorStringDecoderB.decode(""));
                mapCampos = HashPafEcf.getInstance().gerarMap(sql.getResultSet(), seed);
                Long hash = HashPafEcf.getInstance().gerarHash(mapCampos, seed);
                this.upd(seed, LogItem.class, covalor, new ColunaUPD[]{new ColunaUPD(XorStringDecoderB.decode(""), hash)});
                ++numeroGerados;
            }
            sql.close();
            if (numeroGerados == 0) {
                return;
            }
            totalItensDav += (long)numeroGerados;
            this.logar(XorStringDecoderB.decode("") + totalItensDav);
        }
    }

    private void contaCliente() {
        String seed = XorStringDecoderB.decode("");
        logar(XorStringDecoderB.decode(""));
        Sql sql;
        Long covalor = -1L;
        long totalItensDav = 0L;
        Map<String, Object> mapCampos;
        while (true) {
            sql = new Sql(getUSelectContaCliente(covalor));
            int numeroGerados = 0;
            for(sql.executaQuery(); sql.next(); ) {
                covalor = sql.getLong(XorStringDecoderB.decode(""));
                mapCampos = HashPafEcf.getInstance().gerarMap(sql.getResultSet(), seed);

                String valor1 = sql.getString(XorStringDecoderB.decode(""));
                if (Util.stringNullOrEmpty(valor1)) {
                    valor1 = sql.getString(XorStringDecoderB.decode(""));
                    mapCampos.put(XorStringDecoderB.decode(""), valor1);
                }

                Long hash = HashPafEcf.getInstance().gerarHash(mapCampos, seed);
                this.upd(seed, ContaCliente.class, covalor, new ColunaUPD[]{new ColunaUPD(XorStringDecoderB.decode(""), hash), new ColunaUPD(XorStringDecoderB.decode(""), valor1)});
                ++numeroGerados;
            }
            sql.close();
            if (numeroGerados == 0) {
                return;
            }
            totalItensDav += (long)numeroGerados;
            this.logar(XorStringDecoderB.decode("") + totalItensDav);
        }
    }

}
