/*
 * Writes the records of a contributions file block by block in the fixed order 0, A, C, D, F, M,
 * P, 1, reading them from the model held by the parent class and passing each record or collection
 * to the inherited addRegistro. Each block method writes an opening record, then every parent
 * record directly followed by its children, so nesting is expressed only by output order, and last
 * a closing record carrying the model's line count for that block plus one. Order inside a block
 * follows the iteration order of the model's maps and lists, except A100 and C405 records, which
 * are sorted first.
 */
package br.telnerio.commons.sped.contribuicoes;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.sped.contribuicoes.bloco0.Registro0001Contribuicoes;
import br.telnerio.commons.sped.contribuicoes.bloco0.Registro0140;
import br.telnerio.commons.sped.contribuicoes.bloco0.Registro0200Contribuicoes;
import br.telnerio.commons.sped.contribuicoes.bloco0.Registro0990Contribuicoes;
import br.telnerio.commons.sped.contribuicoes.bloco1.Registro1001;
import br.telnerio.commons.sped.contribuicoes.bloco1.Registro1990Contribuicoes;
import br.telnerio.commons.sped.contribuicoes.blocoa.RegistroA001;
import br.telnerio.commons.sped.contribuicoes.blocoa.RegistroA010;
import br.telnerio.commons.sped.contribuicoes.blocoa.RegistroA100;
import br.telnerio.commons.sped.contribuicoes.blocoa.RegistroA990;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC001Contribuicoes;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC010;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC100Contribuicoes;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC180;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC190;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC380;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC395;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC400Contribuicoes;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC405Contribuicoes;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC490;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC500Contribuicoes;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC860;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC870;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC880;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC990Contribuicoes;
import br.telnerio.commons.sped.contribuicoes.blocod.RegistroD001Contribuicoes;
import br.telnerio.commons.sped.contribuicoes.blocod.RegistroD010;
import br.telnerio.commons.sped.contribuicoes.blocod.RegistroD100Contribuicoes;
import br.telnerio.commons.sped.contribuicoes.blocod.RegistroD200;
import br.telnerio.commons.sped.contribuicoes.blocod.RegistroD500;
import br.telnerio.commons.sped.contribuicoes.blocod.RegistroD990Contribuicoes;
import br.telnerio.commons.sped.contribuicoes.blocof.RegistroF001;
import br.telnerio.commons.sped.contribuicoes.blocof.RegistroF010;
import br.telnerio.commons.sped.contribuicoes.blocof.RegistroF990;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM001;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM100;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM110;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM210;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM220;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM400;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM500;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM510;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM610;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM620;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM800;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM990;
import br.telnerio.commons.sped.contribuicoes.blocop.RegistroP001;
import br.telnerio.commons.sped.contribuicoes.blocop.RegistroP010;
import br.telnerio.commons.sped.contribuicoes.blocop.RegistroP100;
import br.telnerio.commons.sped.contribuicoes.blocop.RegistroP990;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Only escreveRegistros is overridden; getModel, addRegistro and the isBloco...ContemInformacoes
 * checks all come from the parent class.
 */
public class ArquivoSpedPisCofinsDetalhado extends ArquivoSpedPisCofins
{

    public ArquivoSpedPisCofinsDetalhado(GeradorPisCofinsModel model)
    {
        super(model);
    }

    @Override
    public void escreveRegistros() throws UnicoMensagemUsuarioException
    {
        // Each block appends to the same inherited output, so the call order here is the order of
        // blocks in the file; moving a call moves the whole block.
        gerarLayoutBloco0();
        gerarLayoutBlocoA();
        gerarLayoutBlocoC();
        gerarLayoutBlocoD();
        gerarLayoutBlocoF();
        gerarLayoutBlocoM();
        gerarLayoutBlocoP();
        gerarLayoutBloco1();
    }

    private void gerarLayoutBloco0() throws UnicoMensagemUsuarioException
    {
        // Register 0001 is always built with true, unlike the other blocks' opening records, which
        // take a computed flag; 0000, 0100, 0110 and 0111 are single records taken straight from
        // the model.
        addRegistro(getModel().getRegistro0000());
        addRegistro(new Registro0001Contribuicoes(true));
        addRegistro(getModel().getRegistro0100());
        addRegistro(getModel().getRegistro0110());
        addRegistro(getModel().getRegistro0111());
        // For each 0140 in the model's ordered list, its 0145, 0150, 0190, 0200, 0400 and 0450
        // children are written right after it and before the next 0140, which is what ties them to
        // that 0140 in the file.
        for (Registro0140 registro : getModel().getRegistro0140ListaOrdenada())
        {
            addRegistro(registro);
            addRegistro(registro.getRegistro0145());
            addRegistro(registro.getRegistro0150().values());
            addRegistro(registro.getRegistro0190().values());
            for (Registro0200Contribuicoes reg : registro.getRegistro0200().values())
            {
                addRegistro(reg);
            }
            addRegistro(registro.getRegistro0400().values());
            addRegistro(registro.getRegistro0450().values());
        }
        // 0500 records come from the model as a whole and are written once, after every 0140
        // group, not per 0140.
        addRegistro(getModel().getRegistros0500().values());
        // The closing count is the model's block 0 line count plus one; for example a reported 40
        // lines gives a 0990 carrying 41.
        addRegistro(new Registro0990Contribuicoes(getModel().getNumeroLinhasBloco0() + 1));
    }

    private void gerarLayoutBlocoA() throws UnicoMensagemUsuarioException
    {
        // A001 and the body both use isBlocoAContemInformacoes; when it is false only A001 and
        // A990 are written, and any A010 data in the model is left out.
        addRegistro(new RegistroA001(isBlocoAContemInformacoes()));
        if (isBlocoAContemInformacoes())
        {
            for (RegistroA010 registroA010 : getModel().getRegistroA010().values())
            {
                // A100 records are copied into a list and sorted by document number so their
                // output order does not depend on the map's iteration order.
                List<RegistroA100> registrosA100 = new ArrayList<RegistroA100>(registroA010.getRegistroA100().values());
                registrosA100.sort((o1, o2) -> Util.compararObjetos(o1.getNumeroDocumento(), o2.getNumeroDocumento()));
                addRegistro(registroA010);

                for (RegistroA100 registroA100 : registrosA100)
                {
                    // Each A100 is followed by its complementary information, processes and items,
                    // in that order, before the next A100.
                    addRegistro(registroA100);
                    addRegistro(registroA100.getInformacoesComplementares());
                    addRegistro(registroA100.getProcessos());
                    addRegistro(registroA100.getItens());
                }
            }
        }

        addRegistro(new RegistroA990(getModel().getNumeroLinhasBlocoA() + 1));
    }

    private void gerarLayoutBlocoC() throws UnicoMensagemUsuarioException
    {
        // As in block A, the C001 flag gates the whole body; the TipoApuracao of each C010 then
        // decides which record families are written for that establishment.
        addRegistro(new RegistroC001Contribuicoes(isBlocoCContemInformacoes()));
        if (isBlocoCContemInformacoes())
        {
            for (RegistroC010 registroC010 : getModel().getRegistroC010().values())
            {
                addRegistro(registroC010);
                // Document-level C100 groups appear only for INDIVIDUALIZADOS establishments; each
                // C100 is followed by C110, C111, the import record when present, C170 and C175.
                if (registroC010.getTipoApuracao().equals(TipoApuracao.INDIVIDUALIZADOS))
                {
                    for (RegistroC100Contribuicoes registroC100 : registroC010.getRegistroC100())
                    {
                        addRegistro(registroC100);
                        addRegistro(registroC100.getRegistroC110());
                        addRegistro(registroC100.getRegistroC111().values());
                        if (registroC100.getInformacoesImportacao() != null)
                        {
                            addRegistro(registroC100.getInformacoesImportacao());
                        }
                        addRegistro(registroC100.getRegistroC170());
                        Collection registrosC175 = registroC100.getRegistroC175ParaGeracaoArquivo().values();
                        if (registrosC175 != null)
                        {
                            addRegistro(registrosC175);
                        }
                    }
                    // Inutilized C100 records are written after all regular C100 groups and
                    // without any child records.
                    for (RegistroC100Contribuicoes registroC100 : registroC010.getRegistroC100Inutilizadas())
                    {
                        addRegistro(registroC100);
                    }
                }
                // For periods starting before 2014-09-01, C180 is written for every establishment.
                // CONSOLIDADOS establishments get their C180 records from the block below instead.
                if (getModel().getDataInicial().compareTo(DataHoraFactory.of(2014, 9, 1)) < 0
                        && !registroC010.getTipoApuracao().equals(TipoApuracao.CONSOLIDADOS))
                {
                    for (RegistroC180 registroC180 : registroC010.getRegistroC180().values())
                    {
                        addRegistro(registroC180);
                        addRegistro(registroC180.getRegistroC181().values());
                        addRegistro(registroC180.getRegistroC185().values());
                        addRegistro(registroC180.getRegistroC188());
                    }
                }
                // CONSOLIDADOS establishments get C180 groups regardless of the period start,
                // followed by C190 groups with C191, C195 and C198. Traced: with a period starting
                // the month before the cut-off in the condition above, an INDIVIDUALIZADOS C010
                // gets C180 from that block; with a period starting exactly on the cut-off,
                // compareTo returns 0, that block is skipped, and C180 is written only here, for
                // CONSOLIDADOS establishments.
                if (registroC010.getTipoApuracao().equals(TipoApuracao.CONSOLIDADOS))
                {
                    for (RegistroC180 registroC180 : registroC010.getRegistroC180().values())
                    {
                        addRegistro(registroC180);
                        addRegistro(registroC180.getRegistroC181().values());
                        addRegistro(registroC180.getRegistroC185().values());
                        addRegistro(registroC180.getRegistroC188());
                    }
                    for (RegistroC190 registroC190 : registroC010.getRegistroC190().values())
                    {
                        addRegistro(registroC190);
                        addRegistro(registroC190.getRegistroC191());
                        addRegistro(registroC190.getRegistroC195());
                        addRegistro(registroC190.getRegistroC198());
                    }
                }
                // C380 and C395 groups are written for every C010 whatever its TipoApuracao.
                for (RegistroC380 registroC380 : registroC010.getRegistroC380())
                {
                    addRegistro(registroC380);
                    addRegistro(registroC380.getRegistroC381().values());
                    addRegistro(registroC380.getRegistroC385().values());
                }
                for (RegistroC395 registroC395 : registroC010.getRegistroC395())
                {
                    addRegistro(registroC395);
                    addRegistro(registroC395.getRegistroC396());
                }
                // C400 groups are INDIVIDUALIZADOS only: each C400 is followed by its C405 records
                // sorted by movement date, each with its C481 and C485, and the C400's C489 comes
                // last, after all its C405 groups.
                if (registroC010.getTipoApuracao().equals(TipoApuracao.INDIVIDUALIZADOS))
                {
                    for (RegistroC400Contribuicoes registroC400 : registroC010.getRegistroC400().values())
                    {
                        addRegistro(registroC400);
                        List<RegistroC405Contribuicoes> listaRegistroC405 = new ArrayList<RegistroC405Contribuicoes>(registroC400.getRegistroC405()
                                .values());
                        if (!Util.listNullOrEmpty(listaRegistroC405))
                        {
                            listaRegistroC405.sort((registro1, registro2) -> Util.compararObjetos(registro1.getDataMovimento(),
                                    registro2.getDataMovimento()));
                        }
                        for (RegistroC405Contribuicoes registroC405 : listaRegistroC405)
                        {
                            addRegistro(registroC405);
                            addRegistro(registroC405.getRegistroC481().values());
                            addRegistro(registroC405.getRegistroC485().values());
                        }
                        addRegistro(registroC400.getRegistroC489());
                    }
                }
                // CONSOLIDADOS establishments write C490 groups with C491, C495 and C499 in place
                // of the C400 groups above.
                if (registroC010.getTipoApuracao().equals(TipoApuracao.CONSOLIDADOS))
                {
                    for (RegistroC490 registroC490 : registroC010.getRegistroC490())
                    {
                        addRegistro(registroC490);
                        addRegistro(registroC490.getRegistroC491().values());
                        addRegistro(registroC490.getRegistroC495().values());
                        addRegistro(registroC490.getRegistroC499().values());
                    }
                }
                for (RegistroC500Contribuicoes registroC500 : registroC010.getRegistroC500())
                {
                    addRegistro(registroC500);
                    addRegistro(registroC500.getRegistroC501());
                    addRegistro(registroC500.getRegistroC505());
                    addRegistro(registroC500.getRegistroC509().values());
                }
                // Each C860 is followed by all its C870 records, then all its C880 records, then
                // its processes.
                for (RegistroC860 registroC860 : registroC010.getRegistroC860().values())
                {
                    addRegistro(registroC860);
                    for (RegistroC870 registroC870 : registroC860.getC870().values())
                    {
                        addRegistro(registroC870);
                    }
                    for (RegistroC880 registroC880 : registroC860.getC880().values())
                    {
                        addRegistro(registroC880);
                    }
                    addRegistro(registroC860.getProcessos());
                }
            }
        }
        // C990 is written even when the body was skipped, so an empty block still has its opening
        // and closing records.
        addRegistro(new RegistroC990Contribuicoes(getModel().getNumeroLinhasBlocoC() + 1));
    }

    private void gerarLayoutBlocoD() throws UnicoMensagemUsuarioException
    {
        addRegistro(new RegistroD001Contribuicoes(isBlocoDContemInformacoes()));
        // Block D needs both the flag and a non-null D010 map; within each D010 all D100 groups
        // come first, then D200, then D500.
        if (isBlocoDContemInformacoes() && (getModel().getRegistroD010() != null))
        {
            for (RegistroD010 d : getModel().getRegistroD010().values())
            {
                addRegistro(d);
                for (RegistroD100Contribuicoes d100 : d.getRegistroD100())
                {
                    addRegistro(d100);
                    addRegistro(d100.getRegistroD101());
                    addRegistro(d100.getRegistroD105());
                    addRegistro(d100.getRegistroD111());
                }
                for (RegistroD200 d200 : d.getRegistroD200())
                {
                    addRegistro(d200);
                    addRegistro(d200.getRegistroD201().values());
                    addRegistro(d200.getRegistroD205().values());
                    addRegistro(d200.getRegistrosD209().values());
                }
                for (RegistroD500 d500 : d.getRegistroD500())
                {
                    addRegistro(d500);
                    addRegistro(d500.getRegistroD501());
                    addRegistro(d500.getRegistroD505());
                    addRegistro(d500.getRegistroD509().values());
                }
            }
        }
        addRegistro(new RegistroD990Contribuicoes(getModel().getNumeroLinhasBlocoD() + 1));
    }

    private void gerarLayoutBlocoF() throws UnicoMensagemUsuarioException
    {
        // Unlike blocks A, C and D, the F010 loop is not gated by the F001 flag: whatever F010
        // entries the model holds are written, and an empty map leaves only F001 and F990.
        addRegistro(new RegistroF001(isBlocoFContemInformacoes()));
        for (RegistroF010 f010 : getModel().getRegistroF010().values())
        {
            addRegistro(f010);
            addRegistro(f010.getRegistroF100().values());
            addRegistro(f010.getListaRegistroF120());
            addRegistro(f010.getListaRegistroF130());
            addRegistro(f010.getRegistroF150());
            addRegistro(f010.getRegistroF600().values());
            addRegistro(f010.getRegistroF700());
            addRegistro(f010.getRegistroF800());
        }

        addRegistro(new RegistroF990(getModel().getNumeroLinhasBlocoF() + 1));
    }

    private void gerarLayoutBlocoM() throws UnicoMensagemUsuarioException
    {
        // Block M writes M100 groups, the optional M200 group, M350, M400 groups, M500 groups, the
        // optional M600 group and M800 groups, in that order; like block F, none of it is gated by
        // the M001 flag.
        addRegistro(new RegistroM001(isBlocoMContemInformacoes()));
        for (RegistroM100 m100 : getModel().getRegistroM100())
        {
            addRegistro(m100);
            addRegistro(m100.getRegistroM105().values());
            for (RegistroM110 m110 : m100.getRegistrosM110())
            {
                addRegistro(m110);
                addRegistro(m110.getRegistrosM115().values());
            }
        }
        // When the model has no M200, its whole subtree (M205, M210 and their children) is
        // skipped, but M350 and the later groups are still written.
        if (getModel().getRegistroM200() != null)
        {
            addRegistro(getModel().getRegistroM200());
            if (getModel().getRegistroM200().getRegistroM205() != null)
            {
                addRegistro(getModel().getRegistroM200().getRegistroM205().values());
            }
            // Each M210 is followed by its M211 when present, its M215, and then each M220 paired
            // with its M225.
            for (RegistroM210 m210 : getModel().getRegistroM200().getRegistroM210().values())
            {
                addRegistro(m210);
                if (m210.getM211() != null)
                {
                    addRegistro(m210.getM211());
                }
                addRegistro(m210.getRegistroM215());
                if (m210.getRegistroM220() != null)
                {
                    for (RegistroM220 m220 : m210.getRegistroM220())
                    {
                        addRegistro(m220);
                        addRegistro(m220.getRegistroM225());
                    }
                }
            }
        }
        addRegistro(getModel().getRegistroM350());

        for (RegistroM400 m400 : getModel().getRegistroM400())
        {
            addRegistro(m400);
            addRegistro(m400.getRegistroM410().values());
        }
        for (RegistroM500 m500 : getModel().getRegistroM500())
        {
            addRegistro(m500);
            addRegistro(m500.getRegistroM505().values());
            for (RegistroM510 m510 : m500.getRegistrosM510())
            {
                addRegistro(m510);
                addRegistro(m510.getRegistrosM515().values());
            }
        }
        // The M600 group has the same shape as M200: M605 when present, then each M610 with its
        // optional M611, its M615 and its M620/M625 pairs.
        if (getModel().getRegistroM600() != null)
        {
            addRegistro(getModel().getRegistroM600());
            if (getModel().getRegistroM600().getRegistroM605() != null)
            {
                addRegistro(getModel().getRegistroM600().getRegistroM605().values());
            }
            for (RegistroM610 m610 : getModel().getRegistroM600().getRegistroM610().values())
            {
                addRegistro(m610);
                if (m610.getM611() != null)
                {
                    addRegistro(m610.getM611());
                }
                addRegistro(m610.getRegistroM615());
                for (RegistroM620 m620 : m610.getRegistroM620())
                {
                    addRegistro(m620);
                    addRegistro(m620.getRegistroM625());
                }
            }
        }
        for (RegistroM800 m800 : getModel().getRegistroM800())
        {
            addRegistro(m800);
            addRegistro(m800.getRegistroM810().values());
        }
        addRegistro(new RegistroM990(getModel().getNumeroLinhasBlocoM() + 1));
    }

    private void gerarLayoutBlocoP() throws UnicoMensagemUsuarioException
    {
        // Block P is the only block that can be left out entirely: when the company's parameter is
        // off, neither P001, any P record nor P990 is written.
        if (getModel().getEmpresa().getParametroSpedPisCofins().isGeraBlocoP())
        {
            addRegistro(new RegistroP001(isBlocoPContemInformacoes()));

            // Each P010 carries its P100 records, each followed by its P110 records; P200 records
            // are written once after all P010 groups.
            for (RegistroP010 registroP010 : getModel().getRegistrosP010().values())
            {
                addRegistro(registroP010);
                for (RegistroP100 registroP100 : registroP010.getRegistrosP100().values())
                {
                    addRegistro(registroP100);
                    addRegistro(registroP100.getRegistrosP110());
                }
            }

            addRegistro(getModel().getRegistrosP200().values());
            // P990's count, like the other closing records, is the model's block line count plus
            // one.
            addRegistro(new RegistroP990(getModel().getNumeroLinhasBlocoP() + 1));
        }
    }

    private void gerarLayoutBloco1() throws UnicoMensagemUsuarioException
    {
        // Block 1 is written unconditionally in a fixed sequence: the 1001 flag record, 1010,
        // 1050, 1100, 1300, 1500, 1700, then 1990.
        addRegistro(new Registro1001(isBloco1ContemInformacoes()));
        addRegistro(getModel().getRegistros1010().values());
        addRegistro(getModel().getRegistro1050());
        addRegistro(getModel().getRegistro1100());
        addRegistro(getModel().getRegistro1300().values());
        addRegistro(getModel().getRegistro1500());
        addRegistro(getModel().getRegistro1700().values());
        addRegistro(new Registro1990Contribuicoes(getModel().getNumeroLinhasBloco1() + 1));
    }
}
